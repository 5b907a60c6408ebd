/*
 * Binds the grid layout's title label and poster grid under a LinearLayout root. inflate creates
 * the view tree and passes it to bind, which requires both views and throws a NullPointerException
 * naming the missing id when either one is absent.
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

public final class ActivityGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView gridTitle;

  @NonNull
  public final RecyclerView posterGrid;

  private ActivityGridBinding(@NonNull LinearLayout rootView, @NonNull TextView gridTitle,
      @NonNull RecyclerView posterGrid) {
    this.rootView = rootView;
    this.gridTitle = gridTitle;
    this.posterGrid = posterGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false whatever attachToParent says, which leaves the addView below as
    // the only attachment step. A parent, when present, still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is reported below.
    int id;
    // There are two lookups. If gridTitle is absent, the break fires with id set to R.id.gridTitle
    // and posterGrid is never searched.
    missingId: {
      id = R.id.gridTitle;
      TextView gridTitle = ViewBindings.findChildViewById(rootView, id);
      if (gridTitle == null) {
        break missingId;
      }

      id = R.id.posterGrid;
      RecyclerView posterGrid = ViewBindings.findChildViewById(rootView, id);
      if (posterGrid == null) {
        break missingId;
      }

      return new ActivityGridBinding((LinearLayout) rootView, gridTitle, posterGrid);
    }
    // getResourceName resolves the id through rootView's Resources into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
