/*
 * Inflates the home layout, rooted in a ScrollView, and collects seven required views: two text
 * labels, three icon images and two tile lists. inflate hands the fresh root to bind, which looks
 * up each view in field order. bind either returns a binding with all seven set or throws, so code
 * holding a binding can use every field without null checks.
 */
package org.fensaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.fensaren.app.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView clockLabel;

  @NonNull
  public final TextView expireLabel;

  @NonNull
  public final ImageView iconSearch;

  @NonNull
  public final ImageView iconSettings;

  @NonNull
  public final ImageView iconVpn;

  @NonNull
  public final RecyclerView mainTiles;

  @NonNull
  public final RecyclerView smallTiles;

  /**
   * Only bind calls this constructor. clockLabel and expireLabel share a type, as do the three
   * icons and the two lists, so the compiler would not catch a swapped argument.
   */
  private ActivityHomeBinding(@NonNull ScrollView rootView, @NonNull TextView clockLabel,
      @NonNull TextView expireLabel, @NonNull ImageView iconSearch,
      @NonNull ImageView iconSettings, @NonNull ImageView iconVpn,
      @NonNull RecyclerView mainTiles, @NonNull RecyclerView smallTiles) {
    this.rootView = rootView;
    this.clockLabel = clockLabel;
    this.expireLabel = expireLabel;
    this.iconSearch = iconSearch;
    this.iconSettings = iconSettings;
    this.iconVpn = iconVpn;
    this.mainTiles = mainTiles;
    this.smallTiles = smallTiles;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as calling the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is reported below.
    int id;
    // A break exits with id holding the last id assigned. For a layout missing iconVpn, clockLabel
    // through iconSettings are found first, id equals R.id.iconVpn, and mainTiles and smallTiles
    // are not searched.
    missingId: {
      id = R.id.clockLabel;
      TextView clockLabel = ViewBindings.findChildViewById(rootView, id);
      if (clockLabel == null) {
        break missingId;
      }

      id = R.id.expireLabel;
      TextView expireLabel = ViewBindings.findChildViewById(rootView, id);
      if (expireLabel == null) {
        break missingId;
      }

      id = R.id.iconSearch;
      ImageView iconSearch = ViewBindings.findChildViewById(rootView, id);
      if (iconSearch == null) {
        break missingId;
      }

      id = R.id.iconSettings;
      ImageView iconSettings = ViewBindings.findChildViewById(rootView, id);
      if (iconSettings == null) {
        break missingId;
      }

      id = R.id.iconVpn;
      ImageView iconVpn = ViewBindings.findChildViewById(rootView, id);
      if (iconVpn == null) {
        break missingId;
      }

      id = R.id.mainTiles;
      RecyclerView mainTiles = ViewBindings.findChildViewById(rootView, id);
      if (mainTiles == null) {
        break missingId;
      }

      id = R.id.smallTiles;
      RecyclerView smallTiles = ViewBindings.findChildViewById(rootView, id);
      if (smallTiles == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView. Reaching this line means all seven lookups
      // returned a view.
      return new ActivityHomeBinding((ScrollView) rootView, clockLabel, expireLabel, iconSearch,
          iconSettings, iconVpn, mainTiles, smallTiles);
    }
    // This is reached only through a break, so id is always one of the seven ids above and names
    // the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
