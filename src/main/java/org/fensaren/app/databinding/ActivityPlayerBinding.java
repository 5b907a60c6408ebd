/*
 * Binds the activity_player layout to a FrameLayout root plus nine required children: a media3
 * PlayerView, a bar of three text views, an error text, and a group of two image views. inflate
 * creates the tree and passes its root to bind. bind resolves each child by ID and returns a
 * binding only when all nine exist; otherwise it throws a NullPointerException that names the
 * first ID it could not find. Holders of this binding reach the views through its public final
 * fields, which never change after construction.
 */
package org.fensaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.fensaren.app.R;

public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * The layout's top element; bind casts the given view to FrameLayout, so any other root type
   * throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Container view; its children epgChannelName, epgNext and epgNow are also bound directly, so
   * callers need not search inside it.
   */
  @NonNull
  public final LinearLayout epgBar;

  @NonNull
  public final TextView epgChannelName;

  @NonNull
  public final TextView epgNext;

  @NonNull
  public final TextView epgNow;

  @NonNull
  public final TextView errorText;

  /**
   * A media3 UI view, looked up the same way as the plain widgets.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * Bound both as a container and through its two image children, zapDown and zapUp.
   */
  @NonNull
  public final LinearLayout zapControls;

  @NonNull
  public final ImageView zapDown;

  @NonNull
  public final ImageView zapUp;

  private ActivityPlayerBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout epgBar,
      @NonNull TextView epgChannelName, @NonNull TextView epgNext, @NonNull TextView epgNow,
      @NonNull TextView errorText, @NonNull PlayerView playerView,
      @NonNull LinearLayout zapControls, @NonNull ImageView zapDown, @NonNull ImageView zapUp) {
    this.rootView = rootView;
    this.epgBar = epgBar;
    this.epgChannelName = epgChannelName;
    this.epgNext = epgNext;
    this.epgNow = epgNow;
    this.errorText = errorText;
    this.playerView = playerView;
    this.zapControls = zapControls;
    this.zapDown = zapDown;
    this.zapUp = zapUp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always passed as false, so the result is the layout root itself.
    // Attaching, when asked for, is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the error path after it can read the ID that failed.
    int id;
    // Each null result breaks out immediately, so later views are never searched. For example, if
    // errorText is missing, epgBar through epgNow are found, errorText fails, and playerView and
    // the zap views are never looked up.
    missingId: {
      id = R.id.epgBar;
      LinearLayout epgBar = ViewBindings.findChildViewById(rootView, id);
      if (epgBar == null) {
        break missingId;
      }

      id = R.id.epgChannelName;
      TextView epgChannelName = ViewBindings.findChildViewById(rootView, id);
      if (epgChannelName == null) {
        break missingId;
      }

      id = R.id.epgNext;
      TextView epgNext = ViewBindings.findChildViewById(rootView, id);
      if (epgNext == null) {
        break missingId;
      }

      id = R.id.epgNow;
      TextView epgNow = ViewBindings.findChildViewById(rootView, id);
      if (epgNow == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.zapControls;
      LinearLayout zapControls = ViewBindings.findChildViewById(rootView, id);
      if (zapControls == null) {
        break missingId;
      }

      id = R.id.zapDown;
      ImageView zapDown = ViewBindings.findChildViewById(rootView, id);
      if (zapDown == null) {
        break missingId;
      }

      id = R.id.zapUp;
      ImageView zapUp = ViewBindings.findChildViewById(rootView, id);
      if (zapUp == null) {
        break missingId;
      }

      // All nine references are known non-null here, matching the @NonNull fields.
      return new ActivityPlayerBinding((FrameLayout) rootView, epgBar, epgChannelName, epgNext,
          epgNow, errorText, playerView, zapControls, zapDown, zapUp);
    }
    // Resolves the numeric ID back to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Example message: "Missing required view with ID: org.fensaren.app:id/zapDown".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
