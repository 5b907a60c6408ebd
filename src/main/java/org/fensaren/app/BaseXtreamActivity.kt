package org.fensaren.app

import androidx.appcompat.app.AppCompatActivity
import org.fensaren.app.xtream.XtreamClient

/**
 * Common base for activities that need to talk to the Xtream Codes API:
 * reconstructs the [XtreamClient] from the Intent extras and forwards the
 * credentials to child Activities.
 */
abstract class BaseXtreamActivity : AppCompatActivity() {

    /**
     * Deferred to first use so the Intent is read after the activity starts. Absent extras become
     * empty strings rather than null, so the client is always constructed.
     */
    protected val client: XtreamClient by lazy {
        XtreamClient(
            intent.getStringExtra("server").orEmpty(),
            intent.getStringExtra("username").orEmpty(),
            intent.getStringExtra("password").orEmpty(),
        )
    }

    /** Returns the current credentials as a set of Intent extras, ready to forward. */
    protected fun credentialsExtras(): Array<Pair<String, String>> = arrayOf(
        "server" to intent.getStringExtra("server").orEmpty(),
        "username" to intent.getStringExtra("username").orEmpty(),
        "password" to intent.getStringExtra("password").orEmpty(),
    )
}
