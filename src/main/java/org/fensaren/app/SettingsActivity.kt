/*
 * Shows the saved username and lets the user store a TMDB key, all in the private "drtv"
 * preferences. Logout wipes those preferences but keeps the key. It then restarts at LoginActivity
 * in a new task.
 */
package org.fensaren.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import org.fensaren.app.databinding.ActivitySettingsBinding
import org.fensaren.app.ui.LiveClock

class SettingsActivity : AppCompatActivity() {

    private var clockHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        clockHandler = LiveClock.start(binding.clockLabel)

        val prefs = getSharedPreferences("drtv", MODE_PRIVATE)
        // A missing username is shown as an empty name.
        val user = prefs.getString("username", "")

        binding.accountInfo.text = "Utente: $user"

        binding.tmdbKeyInput.setText(prefs.getString("tmdb_key", ""))
        binding.saveTmdbButton.setOnClickListener {
            val key = binding.tmdbKeyInput.text.toString().trim()
            // The trimmed key is saved even when empty, and apply() writes it in the background.
            prefs.edit().putString("tmdb_key", key).apply()
            binding.saveTmdbButton.text = "Salvata!"
        }

        binding.logoutButton.setOnClickListener {
            val tmdbKey = prefs.getString("tmdb_key", "")
            // The key is read before clearing, and SharedPreferences applies clear() before the
            // put, so the key survives logout.
            prefs.edit().clear().putString("tmdb_key", tmdbKey).apply()
            val intent = Intent(this, LoginActivity::class.java).apply {
                // CLEAR_TASK with NEW_TASK drops the existing activities, so Back cannot return to
                // the logged-in screens.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clockHandler?.removeCallbacksAndMessages(null)
    }
}
