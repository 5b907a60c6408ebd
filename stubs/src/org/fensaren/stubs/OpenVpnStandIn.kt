// Stand-in for the service of OpenVPN for Android, another app on the device that can't be had
// here: answers the AIDL API that VpnActivity binds, keeps the registered status callbacks and
// reports the connection state through them as that app would.
package org.fensaren.stubs

import android.content.Intent
import android.os.Handler
import android.os.Looper
import de.blinkt.openvpn.api.IOpenVPNAPIService
import de.blinkt.openvpn.api.IOpenVPNStatusCallback

class OpenVpnStandIn : IOpenVPNAPIService.Stub() {

    /** Whether the user already allowed this app's VPN; until then prepareVPNService asks. */
    var permissionGranted = false

    /** The configurations passed to startVPN, in order. */
    val startedConfigs = mutableListOf<String>()
    var disconnects = 0
        private set

    private val callbacks = mutableListOf<IOpenVPNStatusCallback>()
    private val uuid = "stand-in-profile"

    /** Like the real app, the state is reported after the call returns, not during it. */
    private fun report(state: String, message: String, level: String) {
        Handler(Looper.getMainLooper()).post { callbacks.forEach { it.newStatus(uuid, state, message, level) } }
    }

    override fun prepareVPNService(): Intent? =
        if (permissionGranted) null else Intent("android.net.VpnService").setPackage("de.blinkt.openvpn")

    override fun startVPN(inlineConfig: String) {
        startedConfigs += inlineConfig
        report("CONNECTED", "Connesso", "LEVEL_CONNECTED")
    }

    override fun disconnect() {
        disconnects++
        report("NOPROCESS", "Non in esecuzione", "LEVEL_NOTCONNECTED")
    }

    override fun registerStatusCallback(cb: IOpenVPNStatusCallback) {
        callbacks += cb
    }

    override fun unregisterStatusCallback(cb: IOpenVPNStatusCallback) {
        callbacks -= cb
    }
}
