// Stand-in: the part of OpenVPN for Android's API (another app on the device) that VpnActivity
// calls, written from those calls and compiled into the app as a client app compiles it.
package de.blinkt.openvpn.api;

import android.content.Intent;
import de.blinkt.openvpn.api.IOpenVPNStatusCallback;

interface IOpenVPNAPIService {
    /** Null when the VPN permission is already granted, else the intent that asks for it. */
    Intent prepareVPNService();

    /** Starts a VPN with the given .ovpn configuration text. */
    void startVPN(String inlineConfig);

    void disconnect();

    void registerStatusCallback(IOpenVPNStatusCallback cb);

    void unregisterStatusCallback(IOpenVPNStatusCallback cb);
}
