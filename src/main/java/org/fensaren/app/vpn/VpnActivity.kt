/*
 * Lets the user paste an .ovpn configuration, saves it under "vpn_config" in the "drtv"
 * preferences and hands it to the external de.blinkt.openvpn app through its AIDL API. On creation
 * it checks whether that package is installed. If it is, it binds to the API service, whose
 * connection sets vpnService and registers statusCallback; if not, it shows an install group. A
 * connect request runs connectVpn, then prepareVPNService, then either calls startVpn directly or
 * first shows the system permission dialog, with pendingConfig holding the text across that
 * dialog. Status callbacks update the label and the toggle text, and the click listener reads that
 * text to choose between connecting and disconnecting.
 */
package org.fensaren.app.vpn

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import de.blinkt.openvpn.api.IOpenVPNAPIService
import de.blinkt.openvpn.api.IOpenVPNStatusCallback
import org.fensaren.app.databinding.ActivityVpnBinding
import org.fensaren.app.ui.LiveClock

/**
 * Gestione config OpenVPN.
 *
 * Salva/ripristina la configurazione .ovpn in SharedPreferences e la avvia
 * tramite l'API AIDL di OpenVPN for Android (de.blinkt.openvpn), se installata.
 */
class VpnActivity : AppCompatActivity() {

    private lateinit var binding: ActivityVpnBinding
    private var clockHandler: Handler? = null
    /**
     * Set only by connectVpn just before the permission dialog opens. The launcher result clears
     * it whether permission was granted or denied.
     */
    private var pendingConfig: String? = null
    /**
     * Null until the service connects and again after it disconnects, so every use goes through a
     * null check or a safe call.
     */
    private var vpnService: IOpenVPNAPIService? = null

    // Esito della richiesta di permesso VPN di sistema
    private val vpnPrepareLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            pendingConfig?.let { startVpn(it) }
        } else {
            binding.vpnStatus.text = "Permesso VPN negato"
        }
        // Clearing after either outcome means a later dialog result cannot start an older
        // configuration.
        pendingConfig = null
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            vpnService = IOpenVPNAPIService.Stub.asInterface(service)
            try {
                // A failed registration is ignored: connecting still works, but the status label
                // gets no remote updates.
                vpnService?.registerStatusCallback(statusCallback)
            } catch (_: Exception) {
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            vpnService = null
        }
    }

    private val statusCallback = object : IOpenVPNStatusCallback.Stub() {
        override fun newStatus(uuid: String?, state: String?, message: String?, level: String?) {
            // Remote callbacks do not arrive on the main thread, so view changes are posted to it.
            runOnUiThread {
                binding.vpnStatus.text = state ?: "STATO SCONOSCIUTO"
                val connected = state != null && state.contains("CONNECTED", ignoreCase = true)
                // The button text is the only connection state this activity keeps; the click
                // listener compares it with "DISCONNETTI".
                binding.vpnToggleButton.text = if (connected) "DISCONNETTI" else "CONNETTI"
            }
        }

        override fun step(level: Int, filled: Int) {
        }

        override fun connectedVPN(uuid: String?) {
            runOnUiThread {
                binding.vpnStatus.text = "CONNESSO"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVpnBinding.inflate(layoutInflater)
        setContentView(binding.root)

        clockHandler = LiveClock.start(binding.clockLabel)

        val prefs = getSharedPreferences("drtv", MODE_PRIVATE)
        // Restores the last saved configuration, or an empty field when none was stored.
        binding.ovpnConfigInput.setText(prefs.getString("vpn_config", ""))

        if (isOpenVpnInstalled()) {
            binding.notInstalledGroup.visibility = View.GONE
            binding.connectGroup.visibility = View.VISIBLE
            // Binding is asynchronous, so vpnService may still be null when the user first presses
            // connect.
            bindOpenVpnService()
        } else {
            binding.notInstalledGroup.visibility = View.VISIBLE
            binding.connectGroup.visibility = View.GONE
        }

        binding.installButton.setOnClickListener { openPlayStore() }

        binding.vpnToggleButton.setOnClickListener {
            if (binding.vpnToggleButton.text == "DISCONNETTI") {
                disconnectVpn()
            } else {
                connectVpn()
            }
        }
    }

    private fun isOpenVpnInstalled(): Boolean {
        return try {
            // getPackageInfo throws when the package is absent, which the catch turns into false.
            packageManager.getPackageInfo(OPENVPN_PACKAGE, 0)
            true
        } catch (_: Exception) {
            false
        }
    }

    private fun openPlayStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(OPENVPN_PLAY_STORE)))
        } catch (_: Exception) {
            // Used when the market: scheme cannot be opened, for example when no store app handles
            // it; the web store page is opened instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(OPENVPN_PLAY_STORE_WEB)))
        }
    }

    private fun bindOpenVpnService() {
        // The bind intent uses the AIDL interface's fully qualified name as its action and is
        // limited to the OpenVPN package.
        val intent = Intent(IOpenVPNAPIService::class.java.name)
        intent.setPackage(OPENVPN_PACKAGE)
        try {
            bindService(intent, serviceConnection, BIND_AUTO_CREATE)
        } catch (_: Exception) {
            binding.vpnStatus.text = "Impossibile collegarsi a OpenVPN for Android"
        }
    }

    private fun connectVpn() {
        // The text is trimmed before the blank check, so the saved and started configuration is
        // the trimmed text.
        val ovpn = binding.ovpnConfigInput.text.toString().trim()
        if (ovpn.isBlank()) {
            Toast.makeText(this, "Incolla prima la configurazione .ovpn", Toast.LENGTH_SHORT).show()
            return
        }

        // Salva la config fornita dall'utente
        getSharedPreferences("drtv", MODE_PRIVATE)
            .edit().putString("vpn_config", ovpn).apply()

        // A local copy keeps the null check valid even if the service disconnects during this
        // method.
        val service = vpnService
        if (service == null) {
            binding.vpnStatus.text = "Servizio VPN non disponibile, riprova"
            // Starts a rebind and returns, so the user has to press connect again once the service
            // is bound.
            bindOpenVpnService()
            return
        }

        try {
            // Se serve il permesso VPN, la config resta in attesa dell'esito
            val permissionIntent = service.prepareVPNService()
            if (permissionIntent != null) {
                pendingConfig = ovpn
                vpnPrepareLauncher.launch(permissionIntent)
            } else {
                startVpn(ovpn)
            }
        } catch (e: Exception) {
            binding.vpnStatus.text = "Errore: " + e.message
        }
    }

    private fun startVpn(config: String) {
        try {
            vpnService?.startVPN(config)
            // This status is only provisional; newStatus replaces it as the remote service reports
            // progress.
            binding.vpnStatus.text = "CONNESSIONE IN CORSO..."
        } catch (e: Exception) {
            binding.vpnStatus.text = "Errore avvio VPN: " + e.message
        }
    }

    private fun disconnectVpn() {
        try {
            vpnService?.disconnect()
            // The UI is reset right away instead of waiting for a status callback.
            binding.vpnStatus.text = "NON CONNESSO"
            binding.vpnToggleButton.text = "CONNETTI"
        } catch (e: Exception) {
            binding.vpnStatus.text = "Errore disconnessione: " + e.message
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending clock tick, so the handler stops touching the
        // destroyed view.
        clockHandler?.removeCallbacksAndMessages(null)
        try {
            // The callback is unregistered before unbinding, while the binder is still usable.
            vpnService?.unregisterStatusCallback(statusCallback)
            unbindService(serviceConnection)
        } catch (_: Exception) {
        }
    }

    companion object {
        private const val OPENVPN_PACKAGE = "de.blinkt.openvpn"
        private const val OPENVPN_PLAY_STORE = "market://details?id=$OPENVPN_PACKAGE"
        private const val OPENVPN_PLAY_STORE_WEB = "https://play.google.com/store/apps/details?id=$OPENVPN_PACKAGE"
    }
}
