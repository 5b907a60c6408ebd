/*
 * Inflates the catalog layout and holds five of its views (the category list, clock label, grid
 * title, poster grid and search icon) as final fields, so an activity can read them without doing
 * its own lookups. Both inflate overloads lead into bind, which is the only caller of the private
 * constructor. bind either finds all five views or throws, so a binding that exists never holds a
 * null view.
 */
package org.fensaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.fensaren.app.R;

public final class ActivityCatalogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final TextView clockLabel;

  @NonNull
  public final TextView gridTitle;

  @NonNull
  public final RecyclerView posterGrid;

  @NonNull
  public final ImageView searchIcon;

  private ActivityCatalogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView categoryList, @NonNull TextView clockLabel,
      @NonNull TextView gridTitle, @NonNull RecyclerView posterGrid,
      @NonNull ImageView searchIcon) {
    this.rootView = rootView;
    this.categoryList = categoryList;
    this.clockLabel = clockLabel;
    this.gridTitle = gridTitle;
    this.posterGrid = posterGrid;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false, so a given parent still supplies layout params while attaching
    // stays under this method's own flag. A true flag needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCatalogBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is reported below.
    int id;
    // Lookups run in field order. If categoryList is found but clockLabel is not, id still equals
    // R.id.clockLabel at the break, and the last three views are never searched.
    missingId: {
      id = R.id.categoryList;
      RecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
      if (categoryList == null) {
        break missingId;
      }

      id = R.id.clockLabel;
      TextView clockLabel = ViewBindings.findChildViewById(rootView, id);
      if (clockLabel == null) {
        break missingId;
      }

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

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // The cast needs rootView to be the LinearLayout root of activity_catalog; any other root
      // type fails here with ClassCastException.
      return new ActivityCatalogBinding((LinearLayout) rootView, categoryList, clockLabel,
          gridTitle, posterGrid, searchIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
