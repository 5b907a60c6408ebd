package org.fensaren.app.ui

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Orologio in alto a destra: mostra l'ora e la tiene aggiornata finché l'activity la ferma. */
object LiveClock {

    /** Returns the Handler that ticks the label; callers remove its callbacks in onDestroy. */
    fun start(label: TextView): Handler {
        val handler = Handler(Looper.getMainLooper())
        val fmt = SimpleDateFormat("HH:mm", Locale.ITALY)
        val tick = object : Runnable {
            override fun run() {
                label.text = fmt.format(Date())
                handler.postDelayed(this, 30_000)
            }
        }
        tick.run()
        return handler
    }
}
