package org.fensaren.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.job
import org.fensaren.stubs.StandInServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs each test against a fresh panel / TMDb stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var panel: StandInServer
    val app: Context get() = RuntimeEnvironment.getApplication()
    val prefs get() = app.getSharedPreferences("drtv", Context.MODE_PRIVATE)

    @Before fun startPanel() {
        panel = StandInServer().start()
        System.setProperty("tmdb.base", panel.tmdbBase)
    }

    private val raw = mutableListOf<HttpServer>()

    @After fun stopServers() {
        panel.stop()
        raw.forEach { it.stop(0) }
    }

    /** A server whose every answer (code to body) is [answer] of the request's path and query. */
    fun serve(answer: (String) -> Pair<Int, String>): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val (code, body) = answer(exchange.requestURI.toString())
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // one thread a request, so that a held answer keeps no other waiting
        server.executor = Executor { Thread(it).start() }
        server.start()
        raw += server
        return "http://127.0.0.1:${server.address.port}"
    }

    /** The panel stand-in, with each request that [held] picks kept waiting until [open] is counted down. */
    fun heldPanel(open: CountDownLatch, held: (String) -> Boolean): String = serve { uri ->
        if (held(uri)) open.await(10, TimeUnit.SECONDS)
        200 to URL(panel.address + uri).readText()
    }

    /** True once every coroutine of the screen has ended. */
    fun LifecycleOwner.settled() = lifecycleScope.coroutineContext.job.children.none()

    /** The extras every screen after Home receives. */
    fun Intent.withLogin(): Intent =
        putExtra("server", panel.address).putExtra("username", "demo").putExtra("password", "demo123")

    fun saveLogin() = prefs.edit().putString("server", panel.address)
        .putString("username", "demo").putString("password", "demo123").commit()

    fun <A : Activity> launch(cls: Class<A>, intent: Intent = Intent()): A =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    /** Lets coroutines and network answers reach the main looper (its clock moved by [tickMs]) until [done] holds. */
    fun waitFor(what: String, tickMs: Long = 0, done: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tickMs))
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun <V : View> Activity.view(id: Int): V = findViewById<V>(id)!!
    fun Activity.text(id: Int): String = view<TextView>(id).text.toString()
    fun Activity.list(id: Int): RecyclerView = view(id)
    fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    /** The row at [position], laid out so that its views exist. */
    fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1920, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun RecyclerView.rowText(position: Int, id: Int): String = row(position).findViewById<TextView>(id)!!.text.toString()
}
