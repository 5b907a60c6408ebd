// Stand-in: the status callback of OpenVPN for Android's API, with the methods VpnActivity overrides.
package de.blinkt.openvpn.api;

interface IOpenVPNStatusCallback {
    void newStatus(String uuid, String state, String message, String level);

    void step(int level, int filled);

    void connectedVPN(String uuid);
}
