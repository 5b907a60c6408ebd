/*
 * Binds the activity_vpn layout to a ScrollView root and eight required children: two LinearLayout
 * groups, two buttons, one text input and three text views. inflate creates the tree and delegates
 * to bind, which resolves each child by ID in a fixed order. Any absent ID stops the lookups and
 * raises a NullPointerException carrying that ID's resource name, so an instance always has every
 * view available. The class holds no state beyond these final references, which are set once in
 * the private constructor.
 */
package org.fensaren.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.fensaren.app.R;

public final class ActivityVpnBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the incoming view to ScrollView, so the layout's top element
   * must be one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView clockLabel;

  /**
   * Container view, kept separate from notInstalledGroup so callers can reach each group directly.
   */
  @NonNull
  public final LinearLayout connectGroup;

  @NonNull
  public final Button installButton;

  /**
   * Container view bound as a whole; the installButton it may hold is also exposed as its own
   * field.
   */
  @NonNull
  public final LinearLayout notInstalledGroup;

  @NonNull
  public final EditText ovpnConfigInput;

  @NonNull
  public final TextView vpnNote;

  @NonNull
  public final TextView vpnStatus;

  @NonNull
  public final Button vpnToggleButton;

  private ActivityVpnBinding(@NonNull ScrollView rootView, @NonNull TextView clockLabel,
      @NonNull LinearLayout connectGroup, @NonNull Button installButton,
      @NonNull LinearLayout notInstalledGroup, @NonNull EditText ovpnConfigInput,
      @NonNull TextView vpnNote, @NonNull TextView vpnStatus,
      @NonNull Button vpnToggleButton) {
    this.rootView = rootView;
    this.clockLabel = clockLabel;
    this.connectGroup = connectGroup;
    this.installButton = installButton;
    this.notInstalledGroup = notInstalledGroup;
    this.ovpnConfigInput = ovpnConfigInput;
    this.vpnNote = vpnNote;
    this.vpnStatus = vpnStatus;
    this.vpnToggleButton = vpnToggleButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVpnBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call, so the returned view is the layout root that bind
    // searches. When a parent is given, it only supplies layout params until the explicit addView
    // below.
    View root = inflater.inflate(R.layout.activity_vpn, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVpnBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so the code after it can report the last ID tried.
    int id;
    // Any lookup returning null breaks to the error path, and the later lookups are skipped.
    // Example: if installButton is missing, clockLabel and connectGroup are found, then the break
    // leaves id at R.id.installButton.
    missingId: {
      id = R.id.clockLabel;
      TextView clockLabel = ViewBindings.findChildViewById(rootView, id);
      if (clockLabel == null) {
        break missingId;
      }

      id = R.id.connectGroup;
      LinearLayout connectGroup = ViewBindings.findChildViewById(rootView, id);
      if (connectGroup == null) {
        break missingId;
      }

      id = R.id.installButton;
      Button installButton = ViewBindings.findChildViewById(rootView, id);
      if (installButton == null) {
        break missingId;
      }

      id = R.id.notInstalledGroup;
      LinearLayout notInstalledGroup = ViewBindings.findChildViewById(rootView, id);
      if (notInstalledGroup == null) {
        break missingId;
      }

      id = R.id.ovpnConfigInput;
      EditText ovpnConfigInput = ViewBindings.findChildViewById(rootView, id);
      if (ovpnConfigInput == null) {
        break missingId;
      }

      id = R.id.vpnNote;
      TextView vpnNote = ViewBindings.findChildViewById(rootView, id);
      if (vpnNote == null) {
        break missingId;
      }

      id = R.id.vpnStatus;
      TextView vpnStatus = ViewBindings.findChildViewById(rootView, id);
      if (vpnStatus == null) {
        break missingId;
      }

      id = R.id.vpnToggleButton;
      Button vpnToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (vpnToggleButton == null) {
        break missingId;
      }

      // Eight successful lookups lead here, so every field of the new binding is non-null.
      return new ActivityVpnBinding((ScrollView) rootView, clockLabel, connectGroup, installButton,
          notInstalledGroup, ovpnConfigInput, vpnNote, vpnStatus, vpnToggleButton);
    }
    // getResourceName turns the numeric ID into a full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name includes package and type, for example "Missing required view with ID:
    // org.fensaren.app:id/vpnStatus".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
