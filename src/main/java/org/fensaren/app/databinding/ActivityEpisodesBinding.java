/*
 * Inflates the episodes layout and exposes four of its views, two labels and two lists, as final
 * fields. inflate hands the new root to bind, which checks the four views in order and either
 * builds the binding or throws, naming the first one it could not find.
 */
package org.fensaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.fensaren.app.R;

public final class ActivityEpisodesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clockLabel;

  @NonNull
  public final RecyclerView episodeList;

  @NonNull
  public final RecyclerView seasonTabs;

  @NonNull
  public final TextView seriesTitle;

  private ActivityEpisodesBinding(@NonNull LinearLayout rootView, @NonNull TextView clockLabel,
      @NonNull RecyclerView episodeList, @NonNull RecyclerView seasonTabs,
      @NonNull TextView seriesTitle) {
    this.rootView = rootView;
    this.clockLabel = clockLabel;
    this.episodeList = episodeList;
    this.seasonTabs = seasonTabs;
    this.seriesTitle = seriesTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so nothing is attached and the root's layout_ attributes get no
    // parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_episodes, parent, false);
    if (attachToParent) {
      // This runs only when the caller asked for attachment, after inflation has already used
      // parent for layout params.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEpisodesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is reported below.
    int id;
    // A break skips the constructor and lands on the error path. For example, a layout lacking
    // seasonTabs passes clockLabel and episodeList, breaks with id equal to R.id.seasonTabs, and
    // seriesTitle is never looked up.
    missingId: {
      id = R.id.clockLabel;
      TextView clockLabel = ViewBindings.findChildViewById(rootView, id);
      if (clockLabel == null) {
        break missingId;
      }

      id = R.id.episodeList;
      RecyclerView episodeList = ViewBindings.findChildViewById(rootView, id);
      if (episodeList == null) {
        break missingId;
      }

      id = R.id.seasonTabs;
      RecyclerView seasonTabs = ViewBindings.findChildViewById(rootView, id);
      if (seasonTabs == null) {
        break missingId;
      }

      id = R.id.seriesTitle;
      TextView seriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast; each of the four views passed was checked
      // non-null above.
      return new ActivityEpisodesBinding((LinearLayout) rootView, clockLabel, episodeList,
          seasonTabs, seriesTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
