// The README's start: the host's part only. Starts the panel / TMDb stand-in with its data, starts
// the app's launcher activity (from the manifest) under Robolectric, prints the panel's address,
// the stand-in's credentials and the texts of the first screen, and saves a picture of it under
// target/. Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package org.fensaren.stubs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-mdpi")
class StartApp {

    @Test fun start() {
        val panel = StandInServer().start()
        System.setProperty("tmdb.base", panel.tmdbBase)
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<android.app.Activity>
        val activity = Robolectric.buildActivity(cls, launcher.setClassName(app, info.name)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        println("Pannello (stand-in): ${panel.address}")
        println("Credenziali: ${panel.panel.getString("username")} / ${panel.panel.getString("password")}")
        println("TMDb (stand-in): ${panel.tmdbBase}  chiave: ${panel.tmdb.getString("api_key")}")
        println("Schermata: ${info.name}")
        texts(activity.window.decorView).forEach { println("  $it") }

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Immagine: ${png.absolutePath}")
        panel.stop()
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull(view.text?.toString(), view.hint?.let { "[$it]" }).filter { it.isNotBlank() }
        else -> emptyList()
    }
}
