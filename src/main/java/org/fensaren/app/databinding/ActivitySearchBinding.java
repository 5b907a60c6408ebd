/*
 * Binds the activity_search layout to a LinearLayout root and seven required children: one text
 * input, one RecyclerView for results, and five text views. Callers create it through inflate,
 * which inflates and then calls bind, or call bind directly on a tree already inflated. bind
 * searches for the children in a fixed order and throws a NullPointerException naming the first
 * one that is absent, so a successful call always yields every field.
 */
package org.fensaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.fensaren.app.R;

public final class ActivitySearchBinding implements ViewBinding {
  /**
   * bind casts the incoming root to LinearLayout, so the layout's top element has to be that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clockLabel;

  @NonNull
  public final TextView modePerson;

  @NonNull
  public final TextView modeTitle;

  @NonNull
  public final TextView refreshCatalog;

  @NonNull
  public final EditText searchInput;

  /**
   * Looked up like the other views; its adapter and layout manager are left for the caller to set.
   */
  @NonNull
  public final RecyclerView searchResults;

  @NonNull
  public final TextView searchStatus;

  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull TextView clockLabel,
      @NonNull TextView modePerson, @NonNull TextView modeTitle, @NonNull TextView refreshCatalog,
      @NonNull EditText searchInput, @NonNull RecyclerView searchResults,
      @NonNull TextView searchStatus) {
    this.rootView = rootView;
    this.clockLabel = clockLabel;
    this.modePerson = modePerson;
    this.modeTitle = modeTitle;
    this.refreshCatalog = refreshCatalog;
    this.searchInput = searchInput;
    this.searchResults = searchResults;
    this.searchStatus = searchStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach as false makes inflate return the layout root itself; bind below relies on
    // that root to search for the children.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      // Only valid with a non-null parent, since attachToParent true leads here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Records the ID of the current lookup; the error path reads it after a break.
    int id;
    // The block ends either in the return or in a break; a break falls through to the code that
    // names the missing ID. Example: with searchInput absent, clockLabel through refreshCatalog
    // resolve, then id holds R.id.searchInput when the break happens.
    missingId: {
      id = R.id.clockLabel;
      TextView clockLabel = ViewBindings.findChildViewById(rootView, id);
      if (clockLabel == null) {
        break missingId;
      }

      id = R.id.modePerson;
      TextView modePerson = ViewBindings.findChildViewById(rootView, id);
      if (modePerson == null) {
        break missingId;
      }

      id = R.id.modeTitle;
      TextView modeTitle = ViewBindings.findChildViewById(rootView, id);
      if (modeTitle == null) {
        break missingId;
      }

      id = R.id.refreshCatalog;
      TextView refreshCatalog = ViewBindings.findChildViewById(rootView, id);
      if (refreshCatalog == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchResults;
      RecyclerView searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      id = R.id.searchStatus;
      TextView searchStatus = ViewBindings.findChildViewById(rootView, id);
      if (searchStatus == null) {
        break missingId;
      }

      // Constructed only after all seven lookups return non-null.
      return new ActivitySearchBinding((LinearLayout) rootView, clockLabel, modePerson, modeTitle,
          refreshCatalog, searchInput, searchResults, searchStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example: "Missing required view with ID: org.fensaren.app:id/searchInput".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
