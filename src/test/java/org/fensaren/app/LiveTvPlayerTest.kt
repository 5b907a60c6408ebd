package org.fensaren.app

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.media3.ui.PlayerView
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LiveTvPlayerTest : AppTest() {

    /**
     * The URI of the media item the player is loaded with, which is how zapping is observed.
     */
    private fun PlayerActivity.playing() =
        view<PlayerView>(R.id.playerView).player!!.currentMediaItem!!.localConfiguration!!.uri.toString()

    @Test fun `live TV lists categories and channels, shows now and next, OK twice plays`() {
        val live = launch(LiveTvActivity::class.java, Intent().withLogin())
        waitFor("guide") { live.text(R.id.nowTitle) == "Telegiornale" }
        assertEquals(2, live.list(R.id.categoryList).adapter!!.itemCount)
        assertEquals("Notizie 24", live.list(R.id.channelList).rowText(0, R.id.channelName))
        assertEquals("Le notizie del giorno", live.text(R.id.nowDesc))
        assertEquals("Economia oggi", live.list(R.id.nextList).rowText(0, R.id.progTitle))
        assertEquals(2, live.list(R.id.nextList).adapter!!.itemCount)

        // a channel whose programmes have all ended: nothing airs now
        live.list(R.id.channelList).row(2).performClick()
        waitFor("no programme") { live.text(R.id.nowDesc) == "Nessun programma corrisponde all'ora attuale" }

        val channels = live.list(R.id.channelList)
        // The first tap on a channel only shows its guide; no activity may start until the same
        // channel is tapped again.
        channels.row(1).performClick()
        waitFor("second guide") { live.text(R.id.nowTitle) == "Previsioni del tempo" }
        assertEquals(null, shadowOf(live).nextStartedActivity)
        channels.row(1).performClick()
        val play = live.started()
        assertEquals("${panel.address}/live/demo/demo123/102.m3u8", play.getStringExtra("url"))
        // The player receives the ids of the whole category and the index of the tapped channel,
        // so it can zap from there.
        assertEquals(listOf("101", "102", "103"), play.getStringArrayListExtra("channelIds"))
        assertEquals(1, play.getIntExtra("channelIndex", -1))

        // The second category holds a single channel.
        live.list(R.id.categoryList).row(1).performClick()
        waitFor("sport") { live.list(R.id.channelList).adapter!!.itemCount == 1 }
    }

    @Test fun `player plays the URL, zaps with wrap-around and shows the guide overlay`() {
        val intent = Intent().withLogin()
            .putExtra("url", "${panel.address}/live/demo/demo123/101.m3u8").putExtra("title", "Notizie 24")
            .putStringArrayListExtra("channelIds", arrayListOf("101", "102", "103"))
            .putStringArrayListExtra("channelNames", arrayListOf("Notizie 24", "Meteo Italia", "Archivio TG"))
            .putExtra("channelIndex", 0)
        val player = launch(PlayerActivity::class.java, intent)
        assertEquals("${panel.address}/live/demo/demo123/101.m3u8", player.playing())
        waitFor("overlay guide") { player.text(R.id.epgNow).endsWith("Telegiornale") }
        assertTrue(player.text(R.id.epgNext).startsWith("A SEGUIRE: "))
        assertTrue(player.text(R.id.epgNext).endsWith("Economia oggi"))

        // Channel-up from index 0 wraps to the last channel, and channel-down from the last wraps
        // to the first, as the next steps show.
        player.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, null)
        assertEquals("${panel.address}/live/demo/demo123/103.m3u8", player.playing())
        assertEquals("Archivio TG", player.text(R.id.epgChannelName))
        waitFor("no programme") { player.text(R.id.epgNow) == "Nessun programma corrisponde all'ora attuale" }
        player.view<View>(R.id.zapDown).performClick()
        assertEquals("${panel.address}/live/demo/demo123/101.m3u8", player.playing())
        // D-pad down moves the same way as channel-down, to the next index.
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null)
        assertEquals("${panel.address}/live/demo/demo123/102.m3u8", player.playing())

        val looper = shadowOf(Looper.getMainLooper())
        assertEquals(View.VISIBLE, player.view<View>(R.id.epgBar).visibility)
        // The bar hides once the main looper clock passes 5 seconds after the last zap.
        looper.idleFor(Duration.ofMillis(5001))
        assertEquals(View.GONE, player.view<View>(R.id.epgBar).visibility)
        // ExoPlayer's playback thread moves with the main looper's clock; no stream is served here
        waitFor("playback error", tickMs = 50) { player.view<View>(R.id.errorText).visibility == View.VISIBLE }
        assertTrue(player.text(R.id.errorText).startsWith("Impossibile riprodurre \"Meteo Italia\""))

        // Without a url extra the player shows this error.
        val empty = launch(PlayerActivity::class.java, Intent())
        assertEquals("Nessun flusso da riprodurre", empty.text(R.id.errorText))
    }

    @Test fun `a late answer for an earlier channel or category replaces nothing`() {
        val firstGuide = CountDownLatch(1)
        val live = launch(LiveTvActivity::class.java,
            Intent().withLogin().putExtra("server", heldPanel(firstGuide) { "stream_id=101" in it }))
        waitFor("channels") { live.list(R.id.channelList).adapter?.itemCount == 3 }
        live.list(R.id.channelList).row(1).performClick()
        waitFor("second guide") { live.text(R.id.nowTitle) == "Previsioni del tempo" }
        firstGuide.countDown()
        // settled() waits until every coroutine of the screen has finished, so the late answer has
        // surely been handled before the check.
        waitFor("first guide's answer") { live.settled() }
        assertEquals("Il meteo regione per regione", live.text(R.id.nowDesc))

        val firstChannels = CountDownLatch(1)
        val sport = launch(LiveTvActivity::class.java,
            Intent().withLogin().putExtra("server", heldPanel(firstChannels) { "category_id=1" in it }))
        waitFor("categories") { sport.list(R.id.categoryList).adapter != null }
        sport.list(R.id.categoryList).row(1).performClick()
        waitFor("sport") { sport.list(R.id.channelList).adapter?.itemCount == 1 }
        firstChannels.countDown()
        waitFor("first category's answer") { sport.settled() }
        assertEquals("Sport Uno", sport.list(R.id.channelList).rowText(0, R.id.channelName))
        assertEquals("Sport Uno", sport.text(R.id.nowTitle))

        val zappedGuide = CountDownLatch(1)
        val player = launch(PlayerActivity::class.java, Intent().withLogin()
            .putExtra("server", heldPanel(zappedGuide) { "stream_id=101" in it })
            .putExtra("url", "${panel.address}/live/demo/demo123/101.m3u8").putExtra("title", "Notizie 24")
            .putStringArrayListExtra("channelIds", arrayListOf("101", "102"))
            .putStringArrayListExtra("channelNames", arrayListOf("Notizie 24", "Meteo Italia")))
        // The start channel's guide is held, and channel-down moves to the second channel before
        // it arrives.
        player.onKeyDown(KeyEvent.KEYCODE_CHANNEL_DOWN, null)
        waitFor("zapped guide") { player.text(R.id.epgNow).endsWith("Previsioni del tempo") }
        zappedGuide.countDown()
        waitFor("first guide's answer") { player.settled() }
        assertTrue(player.text(R.id.epgNow).endsWith("Previsioni del tempo"))
    }
}
