/*
 * Inflates the detail layout, whose root is a ScrollView, and holds eleven of its views, of four
 * widget types, as final fields. Callers go through inflate or bind. bind looks up every view in a
 * fixed order and builds the binding only when all are present; otherwise it throws, naming the
 * first id it could not find.
 */
package org.fensaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.fensaren.app.R;

public final class ActivityDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView backdrop;

  @NonNull
  public final TextView clockLabel;

  @NonNull
  public final TextView detailCast;

  @NonNull
  public final TextView detailMeta;

  @NonNull
  public final TextView detailPlot;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final Button playButton;

  @NonNull
  public final ImageView poster;

  @NonNull
  public final TextView seasonsLabel;

  @NonNull
  public final RecyclerView seasonsList;

  @NonNull
  public final RecyclerView similarList;

  /**
   * This is private, so every instance comes from bind after all eleven lookups returned views.
   * The argument order must match the call in bind, because six parameters share the TextView type
   * and a swap would still compile.
   */
  private ActivityDetailBinding(@NonNull ScrollView rootView, @NonNull ImageView backdrop,
      @NonNull TextView clockLabel, @NonNull TextView detailCast, @NonNull TextView detailMeta,
      @NonNull TextView detailPlot, @NonNull TextView detailTitle, @NonNull Button playButton,
      @NonNull ImageView poster, @NonNull TextView seasonsLabel, @NonNull RecyclerView seasonsList,
      @NonNull RecyclerView similarList) {
    this.rootView = rootView;
    this.backdrop = backdrop;
    this.clockLabel = clockLabel;
    this.detailCast = detailCast;
    this.detailMeta = detailMeta;
    this.detailPlot = detailPlot;
    this.detailTitle = detailTitle;
    this.playButton = playButton;
    this.poster = poster;
    this.seasonsLabel = seasonsLabel;
    this.seasonsList = seasonsList;
    this.similarList = similarList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is given, so nothing is attached and the root's layout_ attributes have no
    // parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attachment under attachToParent, while a non-null parent still shapes
    // the root's layout params.
    View root = inflater.inflate(R.layout.activity_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is reported below.
    int id;
    // id is reassigned before each lookup, so at any break it names the view that was just
    // missing. With backdrop through seasonsLabel found and seasonsList absent, the error names
    // seasonsList and similarList is never searched.
    missingId: {
      id = R.id.backdrop;
      ImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.clockLabel;
      TextView clockLabel = ViewBindings.findChildViewById(rootView, id);
      if (clockLabel == null) {
        break missingId;
      }

      id = R.id.detailCast;
      TextView detailCast = ViewBindings.findChildViewById(rootView, id);
      if (detailCast == null) {
        break missingId;
      }

      id = R.id.detailMeta;
      TextView detailMeta = ViewBindings.findChildViewById(rootView, id);
      if (detailMeta == null) {
        break missingId;
      }

      id = R.id.detailPlot;
      TextView detailPlot = ViewBindings.findChildViewById(rootView, id);
      if (detailPlot == null) {
        break missingId;
      }

      id = R.id.detailTitle;
      TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      id = R.id.playButton;
      Button playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.poster;
      ImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.seasonsLabel;
      TextView seasonsLabel = ViewBindings.findChildViewById(rootView, id);
      if (seasonsLabel == null) {
        break missingId;
      }

      id = R.id.seasonsList;
      RecyclerView seasonsList = ViewBindings.findChildViewById(rootView, id);
      if (seasonsList == null) {
        break missingId;
      }

      id = R.id.similarList;
      RecyclerView similarList = ViewBindings.findChildViewById(rootView, id);
      if (similarList == null) {
        break missingId;
      }

      // A ClassCastException arises here if the inflated root is not a ScrollView.
      return new ActivityDetailBinding((ScrollView) rootView, backdrop, clockLabel, detailCast,
          detailMeta, detailPlot, detailTitle, playButton, poster, seasonsLabel, seasonsList,
          similarList);
    }
    // The message carries the full package:type/entry resource name of the missing id, which
    // points to the mismatched layout more directly than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
