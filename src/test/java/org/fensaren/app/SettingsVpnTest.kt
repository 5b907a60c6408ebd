/*
 * Checks SettingsActivity and VpnActivity under Robolectric. The VPN tests register a package
 * named as OpenVPN for Android and bind its API intent to an in-process IOpenVPNAPIService. That
 * service posts its status reports, so they arrive only when the main looper is idled.
 */
package org.fensaren.app

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import de.blinkt.openvpn.api.IOpenVPNAPIService
import org.fensaren.app.vpn.VpnActivity
import org.fensaren.stubs.OpenVpnStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SettingsVpnTest : AppTest() {

    @Test fun `settings save the TMDb key, logout keeps only the key and returns to Login`() {
        saveLogin()
        val settings = launch(SettingsActivity::class.java)
        assertEquals("Utente: demo", settings.text(R.id.accountInfo))
        // The key is typed with spaces around it and must be saved trimmed.
        settings.view<EditText>(R.id.tmdbKeyInput).setText("  chiave-1 ")
        settings.view<Button>(R.id.saveTmdbButton).performClick()
        assertEquals("chiave-1", prefs.getString("tmdb_key", null))

        settings.view<Button>(R.id.logoutButton).performClick()
        // Logout removes every preference except tmdb_key, starts Login with
        // FLAG_ACTIVITY_CLEAR_TASK and finishes Settings.
        assertEquals(mapOf("tmdb_key" to "chiave-1"), prefs.all)
        val login = settings.started()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(settings.isFinishing)
    }

    @Test fun `VPN saves the config, waits for the permission, starts, follows the status, disconnects`() {
        // Registering the package makes OpenVPN for Android look installed, and the binding below
        // sends its API intent to openVpn.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "de.blinkt.openvpn" })
        val openVpn = OpenVpnStandIn()
        shadowOf(app as Application).setComponentNameAndServiceForBindServiceForIntent(
            Intent(IOpenVPNAPIService::class.java.name).setPackage("de.blinkt.openvpn"),
            ComponentName("de.blinkt.openvpn", "de.blinkt.openvpn.api.ExternalOpenVPNService"), openVpn)
        val vpn = launch(VpnActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, vpn.view<View>(R.id.connectGroup).visibility)
        val toggle = vpn.view<Button>(R.id.vpnToggleButton)

        toggle.performClick()
        // Without a pasted configuration, the toggle only shows a toast and saves nothing.
        assertEquals("Incolla prima la configurazione .ovpn", ShadowToast.getTextOfLatestToast())
        assertNull(prefs.getString("vpn_config", null))

        vpn.view<EditText>(R.id.ovpnConfigInput).setText("client\nremote vpn.example 1194\n")
        toggle.performClick()
        assertEquals("client\nremote vpn.example 1194", prefs.getString("vpn_config", null))
        // openVpn has no permission yet, so prepareVPNService returns the VpnService intent. The
        // activity starts it for a result and must not call startVPN until RESULT_OK comes back.
        val ask = shadowOf(vpn).nextStartedActivityForResult
        assertEquals("android.net.VpnService", ask.intent.action)
        assertTrue(openVpn.startedConfigs.isEmpty())
        shadowOf(vpn).receiveResult(ask.intent, Activity.RESULT_OK, null)
        assertEquals(listOf("client\nremote vpn.example 1194"), openVpn.startedConfigs)
        // The CONNECTED report is still queued on the main looper, so the screen shows its own
        // connecting text until the looper is idled.
        assertEquals("CONNESSIONE IN CORSO...", vpn.text(R.id.vpnStatus))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("CONNECTED", vpn.text(R.id.vpnStatus))
        assertEquals("DISCONNETTI", toggle.text.toString())

        toggle.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // disconnect is counted once, and its posted report, delivered by the idle above, turns
        // the button back to connect.
        assertEquals(1, openVpn.disconnects)
        assertEquals("CONNETTI", toggle.text.toString())
    }

    @Test fun `without OpenVPN for Android the install button opens its store page`() {
        val vpn = launch(VpnActivity::class.java)
        // No package is registered here, so the not-installed group is shown.
        assertEquals(View.VISIBLE, vpn.view<View>(R.id.notInstalledGroup).visibility)
        vpn.view<Button>(R.id.installButton).performClick()
        assertEquals("market://details?id=de.blinkt.openvpn", vpn.started().dataString)
    }
}
