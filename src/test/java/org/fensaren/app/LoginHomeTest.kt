/*
 * Checks the sign-in screen and the home screen under Robolectric, using AppTest's helpers and its
 * panel. The first test runs one LoginActivity from a refused form to a saved login, so its steps
 * depend on each other. The other tests start from saveLogin() and check where tiles, icons and
 * the back key lead.
 */
package org.fensaren.app

import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import android.widget.EditText
import org.fensaren.app.data.LocalCatalogStore
import org.fensaren.app.xtream.Movie
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginHomeTest : AppTest() {

    /**
     * Fills all three fields and presses login; passing an empty string leaves that field blank,
     * which the first refusal below relies on.
     */
    private fun LoginActivity.fill(server: String, user: String, pass: String) {
        view<EditText>(R.id.server).setText(server)
        view<EditText>(R.id.username).setText(user)
        view<EditText>(R.id.password).setText(pass)
        view<Button>(R.id.loginButton).performClick()
    }

    @Test fun `login saves the credentials and opens Home, refusals stay on the form`() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails unless exactly one launcher activity is declared, and that activity must
        // be LoginActivity.
        assertEquals(LoginActivity::class.java.name, app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name)
        val login = launch(LoginActivity::class.java, launcher)
        assertEquals(app.getString(R.string.server), login.view<EditText>(R.id.server).hint.toString())
        assertEquals("ACCEDI", login.text(R.id.loginButton))
        val password = login.view<EditText>(R.id.password)
        // The toggle is pressed twice: the first press drops the password mask and the second
        // brings it back.
        login.view<View>(R.id.togglePassword).performClick()
        assertNull(password.transformationMethod as? PasswordTransformationMethod)
        login.view<View>(R.id.togglePassword).performClick()
        assertTrue(password.transformationMethod is PasswordTransformationMethod)

        // With the user name missing, the form refuses before any network call, so the panel must
        // have logged no request.
        login.fill(panel.address, "", "demo123")
        assertEquals("Compila server, nome utente e password", login.text(R.id.status))
        assertTrue(panel.requests.isEmpty())

        login.fill(panel.address, "demo", "sbagliata")
        waitFor("refusal") { login.text(R.id.status) == "Utente o password errati" }
        // A refused login saves nothing, so no server key may be in the preferences.
        assertNull(prefs.getString("server", null))

        login.fill(panel.address, "demo", "demo123")
        waitFor("home") { login.isFinishing }
        assertEquals(HomeActivity::class.java.name, login.started().component!!.className)
        // Server, user name and password are each saved under their own key, read back here in
        // that order.
        assertEquals(listOf(panel.address, "demo", "demo123"), listOf("server", "username", "password").map { prefs.getString(it, "") })

        // saved credentials skip the form
        val again = launch(LoginActivity::class.java)
        // Credentials are already saved, so this launch finishes LoginActivity at once and goes
        // straight to Home.
        assertTrue(again.isFinishing)
        assertEquals(HomeActivity::class.java.name, again.started().component!!.className)
    }

    @Test fun `home shows the expiry and a tile opens its screen with the credentials`() {
        saveLogin()
        val home = launch(HomeActivity::class.java)
        // The expiry label is filled later, so the test waits for text before comparing it.
        waitFor("expiry") { home.text(R.id.expireLabel).isNotEmpty() }
        assertEquals("Scade il: 31 December 2030", home.text(R.id.expireLabel))

        home.list(R.id.mainTiles).row(0).performClick()
        val live = home.started()
        assertEquals(LiveTvActivity::class.java.name, live.component!!.className)
        assertEquals(panel.address, live.getStringExtra("server"))
        assertEquals("demo123", live.getStringExtra("password"))

        home.list(R.id.smallTiles).row(0).performClick() // FAVOURITE opens nothing
        assertNull(shadowOf(home).nextStartedActivity)
        home.view<View>(R.id.iconVpn).performClick()
        assertEquals("org.fensaren.app.vpn.VpnActivity", home.started().component!!.className)

        // Back only shows a confirmation dialog; Home finishes only after its positive button is
        // pressed.
        home.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(home.isFinishing)
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("exit") { home.isFinishing }
    }

    @Test fun `refresh clears the saved catalog`() {
        saveLogin()
        LocalCatalogStore.saveMovies(app, listOf(Movie("1", "Film")))
        val home = launch(HomeActivity::class.java)
        // The third small tile refreshes: it must remove the saved films and the cache age, then
        // confirm with a toast.
        home.list(R.id.smallTiles).row(2).performClick()
        assertNull(LocalCatalogStore.loadMovies(app))
        assertNull(LocalCatalogStore.cacheAgeHours(app))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Catalogo aggiornato"))
    }
}
