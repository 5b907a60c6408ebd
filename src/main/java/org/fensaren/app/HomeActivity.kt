/*
 * Home screen that shows two horizontal rows of tiles and three header icons. Every tile and icon
 * goes through openSection, which either clears the local catalog cache or starts another activity
 * with the stored server, username and password as extras. On creation it starts a live clock and
 * keeps the Handler it returns, so onDestroy can clear that handler's queue. It also logs in
 * asynchronously with the same credentials to show the subscription expiry. A back press asks for
 * confirmation before the default back handling runs.
 */
package org.fensaren.app

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import java.util.Date
import kotlinx.coroutines.launch
import org.fensaren.app.data.LocalCatalogStore
import org.fensaren.app.databinding.ActivityHomeBinding
import org.fensaren.app.ui.LiveClock
import org.fensaren.app.ui.MainTileAdapter
import org.fensaren.app.ui.Section
import org.fensaren.app.ui.SmallTileAdapter
import org.fensaren.app.vpn.VpnActivity
import org.fensaren.app.xtream.XtreamClient

class HomeActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any use. The coroutine in loadExpiry writes to it later.
     */
    lateinit var binding: ActivityHomeBinding
    private var clockHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        clockHandler = LiveClock.start(binding.clockLabel)

        // The "drtv" preferences are the only source of credentials for both loadExpiry and
        // openSection, and a missing key becomes an empty string.
        val prefs = getSharedPreferences("drtv", Context.MODE_PRIVATE)

        val mainSections = listOf(
            Section("live",    "LIVE TV", R.drawable.ic_tv),
            Section("guide",   "TV GUIDE", R.drawable.ic_tv),
            Section("vod",     "VOD", R.drawable.ic_play),
            Section("series",  "SERIES", R.drawable.ic_play),
        )
        val smallSections = listOf(
            Section("favourite", "FAVOURITE", R.drawable.ic_star),
            Section("catchup",   "CATCH UP", R.drawable.ic_play),
            Section("refresh",   "AGGIORNA", R.drawable.ic_refresh),
            Section("account",   "ACCOUNT", R.drawable.ic_settings),
            Section("settings",  "SETTINGS", R.drawable.ic_settings),
        )

        binding.mainTiles.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A tile click passes its Section key. For example, tapping "TV GUIDE" sends "guide",
        // which openSection maps to the same LiveTvActivity as "live".
        binding.mainTiles.adapter = MainTileAdapter(mainSections) { openSection(it.key, prefs) }

        binding.smallTiles.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // "favourite" and "catchup" match no branch in openSection, so those two tiles do nothing.
        binding.smallTiles.adapter = SmallTileAdapter(smallSections) { openSection(it.key, prefs) }

        binding.iconSearch.setOnClickListener { openSection("search", prefs) }
        binding.iconVpn.setOnClickListener { openSection("vpn", prefs) }
        binding.iconSettings.setOnClickListener { openSection("settings", prefs) }

        loadExpiry(prefs)
    }

    private fun loadExpiry(prefs: SharedPreferences) {
        val server = prefs.getString("server", "") ?: ""
        val user = prefs.getString("username", "") ?: ""
        val pass = prefs.getString("password", "") ?: ""
        // The login runs in lifecycleScope, so it is cancelled when the activity is destroyed and
        // can't update a dead binding.
        lifecycleScope.launch {
            try {
                val account = XtreamClient(server, user, pass).login()
                val exp = account.expiresEpoch
                binding.expireLabel.text = if (exp != null) {
                    // expiresEpoch is treated as seconds and multiplied by 1000 for Date, which
                    // takes milliseconds. For example, 1700000000 becomes 1700000000000.
                    val date = DateFormat.format("dd MMMM yyyy", Date(exp * 1000))
                    "Scade il: $date"
                } else "Abbonamento illimitato"
            } catch (e: Exception) {
                // Any failure, including empty credentials or a network error, blanks the label
                // instead of showing an error.
                binding.expireLabel.text = ""
            }
        }
    }

    private fun openSection(key: String, prefs: SharedPreferences) {
        // "refresh" is handled before any credentials are read, and it starts no activity.
        if (key == "refresh") {
            refreshCatalogCache()
            return
        }

        val server = prefs.getString("server", "") ?: ""
        val user = prefs.getString("username", "") ?: ""
        val pass = prefs.getString("password", "") ?: ""

        // Le chiavi senza schermata associata non aprono nulla.
        val intent = when (key) {
            "live", "guide" -> Intent(this, LiveTvActivity::class.java)
            "vod" -> Intent(this, VodActivity::class.java)
            "series" -> Intent(this, SeriesActivity::class.java)
            "search" -> Intent(this, SearchActivity::class.java)
            "account", "settings" -> Intent(this, SettingsActivity::class.java)
            "vpn" -> Intent(this, VpnActivity::class.java)
            else -> null
        }

        // A null intent means the key had no screen. Every matched target receives the same three
        // extras.
        if (intent != null) {
            intent.putExtra("server", server)
            intent.putExtra("username", user)
            intent.putExtra("password", pass)
            startActivity(intent)
        }
    }

    /**
     * Svuota la cache locale del catalogo.
     */
    private fun refreshCatalogCache() {
        // Only the cache is cleared here. Nothing is downloaded again in this method.
        LocalCatalogStore.clear(this)
        Toast.makeText(
            this,
            "Catalogo aggiornato: film, serie ed EPG verranno riscaricati",
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null token removes every callback and message still queued on the clock handler, so
        // nothing runs after the activity is gone.
        clockHandler?.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        // The positive button calls super.onBackPressed, so the default back handling runs only
        // after confirmation. "Annulla" just dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle("Uscire da DRTV?")
            .setMessage("Vuoi chiudere l'app?")
            .setPositiveButton("Esci") { _, _ -> super.onBackPressed() }
            .setNegativeButton("Annulla", null)
            .show()
    }
}
