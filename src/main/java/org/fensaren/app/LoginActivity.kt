/*
 * Shows the sign-in form for the panel address, user name and password, or skips it and opens Home
 * straight away when all three are already saved in the "drtv" preferences. On the button press
 * the fields are checked, and XtreamClient(...).login() runs in a lifecycleScope coroutine. Only
 * after that call returns are the three values written to the preferences and Home opened. On any
 * exception the message is shown and the button is enabled again.
 */
package org.fensaren.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.fensaren.app.databinding.ActivityLoginBinding
import org.fensaren.app.xtream.XtreamClient

/** Schermata di accesso: indirizzo del pannello e credenziali Xtream Codes. */
class LoginActivity : AppCompatActivity() {

    /**
     * Inflated only when the form is shown; on the early path to Home it stays uninitialised, so
     * nothing may touch it there.
     */
    private lateinit var binding: ActivityLoginBinding
    /**
     * Starts false to match the masked field the layout shows first.
     */
    private var passwordVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The file name must match the one login() writes to; otherwise the saved login would
        // never be found here.
        val prefs = getSharedPreferences("drtv", Context.MODE_PRIVATE)
        // With all three credentials saved the form is skipped; logout clears them.
        if (listOf("server", "username", "password").all { !prefs.getString(it, "").isNullOrBlank() }) {
            openHome()
            return
        }

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.togglePassword.setOnClickListener {
            passwordVisible = !passwordVisible
            binding.password.transformationMethod =
                if (passwordVisible) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
            // Puts the cursor back at the end of the text after the display mode changes.
            binding.password.setSelection(binding.password.text.length)
            binding.togglePassword.text = if (passwordVisible) "NASCONDI" else "MOSTRA"
        }

        binding.loginButton.setOnClickListener { login() }
    }

    private fun login() {
        // Server and user name are trimmed, but the password is kept exactly as typed, spaces
        // included.
        val server = binding.server.text.toString().trim()
        val user = binding.username.text.toString().trim()
        val pass = binding.password.text.toString()
        // Only emptiness is checked, so a password made only of spaces passes and goes to the
        // server.
        if (server.isEmpty() || user.isEmpty() || pass.isEmpty()) {
            binding.status.text = "Compila server, nome utente e password"
            return
        }
        binding.status.text = "Accesso in corso..."
        // Disabled so a second press cannot start another login while this one runs; only the
        // failure branch enables it again.
        binding.loginButton.isEnabled = false
        lifecycleScope.launch {
            try {
                // Preferences are written only if this call returns; any exception skips the save
                // and Home and lands in the catch.
                XtreamClient(server, user, pass).login()
                getSharedPreferences("drtv", Context.MODE_PRIVATE).edit()
                    .putString("server", server)
                    .putString("username", user)
                    .putString("password", pass)
                    .apply()
                openHome()
            } catch (e: Exception) {
                // An exception without a message falls back to the generic failure text.
                binding.status.text = e.message ?: "Accesso non riuscito"
                binding.loginButton.isEnabled = true
            }
        }
    }

    private fun openHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing removes this screen from the stack, so Back from Home does not return to the
        // form.
        finish()
    }
}
