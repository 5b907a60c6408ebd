/*
 * Binds the activity_livetv layout, either by inflating it or by taking a root that is already
 * inflated, and exposes seven required child views as final fields next to the LinearLayout root.
 * Both inflate overloads end in bind, so every instance comes from bind with all fields set. bind
 * stops at the first ID it cannot find and throws, so a layout that drops or renames one of these
 * IDs fails as soon as the screen is built.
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

public final class ActivityLivetvBinding implements ViewBinding {
  /**
   * Top-level view of the layout; bind casts the given root to LinearLayout, so the layout's root
   * element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final RecyclerView channelList;

  @NonNull
  public final TextView clockLabel;

  @NonNull
  public final RecyclerView nextList;

  @NonNull
  public final TextView nowDesc;

  @NonNull
  public final TextView nowTime;

  @NonNull
  public final TextView nowTitle;

  private ActivityLivetvBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView categoryList, @NonNull RecyclerView channelList,
      @NonNull TextView clockLabel, @NonNull RecyclerView nextList, @NonNull TextView nowDesc,
      @NonNull TextView nowTime, @NonNull TextView nowTitle) {
    this.rootView = rootView;
    this.categoryList = categoryList;
    this.channelList = channelList;
    this.clockLabel = clockLabel;
    this.nextList = nextList;
    this.nowDesc = nowDesc;
    this.nowTime = nowTime;
    this.nowTitle = nowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLivetvBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivetvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching
    // happens in the next step, because inflating with attach set to true would return the parent
    // rather than the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_livetv, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLivetvBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it still names the view that was not found.
    int id;
    // A null lookup leaves this block through break and skips the constructor, and any views
    // already found are dropped. For example, with nextList absent, id is R.id.nextList when
    // control reaches the error path.
    missingId: {
      id = R.id.categoryList;
      RecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.channelList;
      RecyclerView channelList = ViewBindings.findChildViewById(rootView, id);
      if (channelList == null) {
        break missingId;
      }

      id = R.id.clockLabel;
      TextView clockLabel = ViewBindings.findChildViewById(rootView, id);
      if (clockLabel == null) {
        break missingId;
      }

      id = R.id.nextList;
      RecyclerView nextList = ViewBindings.findChildViewById(rootView, id);
      if (nextList == null) {
        break missingId;
      }

      id = R.id.nowDesc;
      TextView nowDesc = ViewBindings.findChildViewById(rootView, id);
      if (nowDesc == null) {
        break missingId;
      }

      id = R.id.nowTime;
      TextView nowTime = ViewBindings.findChildViewById(rootView, id);
      if (nowTime == null) {
        break missingId;
      }

      id = R.id.nowTitle;
      TextView nowTitle = ViewBindings.findChildViewById(rootView, id);
      if (nowTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityLivetvBinding((LinearLayout) rootView, categoryList, channelList,
          clockLabel, nextList, nowDesc, nowTime, nowTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example message: "Missing required view with ID: org.fensaren.app:id/nowTitle".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
