/*
 * Binds the activity_settings layout to a ScrollView root and five required children: two buttons,
 * one text input and two text views. inflate creates the view tree and passes it to bind. bind
 * checks each ID in turn and either returns a binding with every field set or throws naming the
 * first missing ID.
 */
package org.fensaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.fensaren.app.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * bind casts the incoming root to ScrollView, so a layout with another root type throws
   * ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView accountInfo;

  @NonNull
  public final TextView clockLabel;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final Button saveTmdbButton;

  @NonNull
  public final EditText tmdbKeyInput;

  private ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull TextView accountInfo,
      @NonNull TextView clockLabel, @NonNull Button logoutButton, @NonNull Button saveTmdbButton,
      @NonNull EditText tmdbKeyInput) {
    this.rootView = rootView;
    this.accountInfo = accountInfo;
    this.clockLabel = clockLabel;
    this.logoutButton = logoutButton;
    this.saveTmdbButton = saveTmdbButton;
    this.tmdbKeyInput = tmdbKeyInput;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, inflate returns the layout root, which bind needs, rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Runs only for attachToParent true, so a non-null parent is required.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The value left here when control breaks out is the ID reported in the message.
    int id;
    // The lookup order sets which ID is reported: if both clockLabel and tmdbKeyInput are missing,
    // clockLabel is named because it is checked first.
    missingId: {
      id = R.id.accountInfo;
      TextView accountInfo = ViewBindings.findChildViewById(rootView, id);
      if (accountInfo == null) {
        break missingId;
      }

      id = R.id.clockLabel;
      TextView clockLabel = ViewBindings.findChildViewById(rootView, id);
      if (clockLabel == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.saveTmdbButton;
      Button saveTmdbButton = ViewBindings.findChildViewById(rootView, id);
      if (saveTmdbButton == null) {
        break missingId;
      }

      id = R.id.tmdbKeyInput;
      EditText tmdbKeyInput = ViewBindings.findChildViewById(rootView, id);
      if (tmdbKeyInput == null) {
        break missingId;
      }

      // Every lookup succeeded, so all fields can be assigned without null checks.
      return new ActivitySettingsBinding((ScrollView) rootView, accountInfo, clockLabel,
          logoutButton, saveTmdbButton, tmdbKeyInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example: "Missing required view with ID: org.fensaren.app:id/tmdbKeyInput".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
