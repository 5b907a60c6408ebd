/*
 * Binds the activity_login layout to a ScrollView root plus six required children: a button, three
 * text inputs and two text views. inflate builds the view tree and hands its root to bind. bind
 * finds each child by ID in a fixed order and either returns a fully populated binding or throws
 * for the first ID that is absent.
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

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the incoming view to ScrollView, so the layout must have a
   * ScrollView at its top.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText server;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView togglePassword;

  @NonNull
  public final EditText username;

  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button loginButton,
      @NonNull EditText password, @NonNull EditText server, @NonNull TextView status,
      @NonNull TextView togglePassword, @NonNull EditText username) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.password = password;
    this.server = server;
    this.status = status;
    this.togglePassword = togglePassword;
    this.username = username;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the layout root. The parent, if
    // any, still supplies layout params, and adding the view to it is done by hand below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The last ID assigned before a break is the one reported in the exception.
    int id;
    // The lookups run in field order, so if both password and username are absent, the password ID
    // is reported because it is checked first.
    missingId: {
      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.server;
      EditText server = ViewBindings.findChildViewById(rootView, id);
      if (server == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.togglePassword;
      TextView togglePassword = ViewBindings.findChildViewById(rootView, id);
      if (togglePassword == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Only reached after all six children were found, which is why every public field is
      // non-null.
      return new ActivityLoginBinding((ScrollView) rootView, loginButton, password, server, status,
          togglePassword, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, for example "Missing required view with ID:
    // org.fensaren.app:id/password".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
