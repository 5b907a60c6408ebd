/*
 * Plays a stream in a full-screen ExoPlayer and, when the launching intent carries channel ids,
 * lets the viewer step through those channels while showing the current and following guide
 * entries. onCreate reads the extras, builds the player and starts the first stream. Each zap
 * moves the index, builds a live URL from the stored server credentials, restarts playback and
 * reloads the guide. Guide loads run in lifecycleScope, and each new load cancels the previous
 * one. The overlay hides five seconds after the last show, and onDestroy clears the handler and
 * releases the player.
 */
package org.fensaren.app

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.fensaren.app.databinding.ActivityPlayerBinding
import org.fensaren.app.xtream.LiveChannel
import org.fensaren.app.xtream.XtreamClient
import org.fensaren.app.xtream.currentAndNext

/**
 * Full-screen Media3 (ExoPlayer) player.
 *
 * Single-stream mode: the stream passed in the "url" extra is played.
 *
 * Channel mode (Live TV): when the "channelIds" extra is provided, the player supports zap up/down
 * (CH+/CH-) through the playlist and shows an EPG overlay (Now/Next) fetched from Xtream.
 */
class PlayerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlayerBinding
    /**
     * Null until onCreate builds it and again after onDestroy; startPlayback and the lifecycle
     * calls do nothing while it is null.
     */
    private var player: ExoPlayer? = null

    // Live channel mode
    private var channelIds: List<String> = emptyList()
    private var channelNames: List<String> = emptyList()
    /**
     * Position in both channelIds and channelNames; zap keeps it between 0 and size-1, but the
     * value from the intent is not range-checked.
     */
    private var channelIndex = 0
    /**
     * Set once in onCreate from a non-empty channelIds; it gates the overlay, zap buttons and key
     * handling.
     */
    private var isLiveMode = false
    private var server = ""
    private var username = ""
    private var password = ""
    /**
     * startPlayback updates it, so a playback error names the channel playing now rather than the
     * one the activity opened with.
     */
    private var playingTitle = ""
    // The pending guide request; a zap cancels it, so an earlier channel's guide can't land late.
    private var epgJob: Job? = null

    private val timeFmt = SimpleDateFormat("HH:mm", Locale.ITALY)

    // Auto-hide overlay handler
    private val hideControlsHandler = Handler(Looper.getMainLooper())
    /**
     * A single instance lets showOverlay cancel the pending hide before posting a new one.
     */
    private val hideControlsRunnable = Runnable { hideOverlay() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val url = intent.getStringExtra("url").orEmpty()
        val title = intent.getStringExtra("title").orEmpty()

        // Channel mode params
        channelIds = intent.getStringArrayListExtra("channelIds") ?: emptyList()
        channelNames = intent.getStringArrayListExtra("channelNames") ?: emptyList()
        channelIndex = intent.getIntExtra("channelIndex", 0)
        server = intent.getStringExtra("server").orEmpty()
        username = intent.getStringExtra("username").orEmpty()
        password = intent.getStringExtra("password").orEmpty()
        isLiveMode = channelIds.isNotEmpty()

        // Returning here skips building the player, so player stays null, no listeners are set and
        // the channel fields read above go unused.
        if (url.isBlank()) {
            showError("Nessun flusso da riprodurre")
            return
        }

        val exo = ExoPlayer.Builder(this).build()
        player = exo
        binding.playerView.player = exo
        binding.playerView.keepScreenOn = true

        exo.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                // The message stays visible until the next startPlayback hides it.
                showError("Impossibile riprodurre \"$playingTitle\": ${error.errorCodeName}")
            }
        })

        // Zap buttons
        if (isLiveMode) {
            binding.zapUp.setOnClickListener { zap(-1) }
            binding.zapDown.setOnClickListener { zap(1) }
            // Tap anywhere on screen to show the EPG+controls overlay
            binding.root.setOnClickListener { showOverlay() }
            // Load initial EPG
            loadEpgFor(channelIds.getOrElse(channelIndex) { "" }, title)
            showOverlay()
        }

        startPlayback(url, title)
    }

    private fun showOverlay() {
        if (!isLiveMode) return
        binding.zapControls.visibility = View.VISIBLE
        binding.epgBar.visibility = View.VISIBLE
        // Removing before posting restarts the timer, so the overlay stays five seconds after the
        // latest show rather than the first.
        hideControlsHandler.removeCallbacks(hideControlsRunnable)
        hideControlsHandler.postDelayed(hideControlsRunnable, 5_000)
    }

    private fun hideOverlay() {
        binding.zapControls.visibility = View.GONE
        binding.epgBar.visibility = View.GONE
    }

    private fun startPlayback(url: String, title: String) {
        val exo = player ?: return
        playingTitle = title
        // The new item replaces the current one, and it must be prepared before it can play;
        // playWhenReady starts it as soon as it is ready.
        exo.setMediaItem(MediaItem.fromUri(url))
        exo.prepare()
        exo.playWhenReady = true
        binding.errorText.visibility = View.GONE
    }

    private fun loadEpgFor(streamId: String, channelName: String) {
        binding.epgChannelName.text = channelName
        binding.epgNow.text = "Caricamento guida..."
        binding.epgNext.text = ""
        // Cancelling before the blank check means even a blank id stops the previous channel's
        // fetch.
        epgJob?.cancel()

        if (streamId.isBlank()) return
        epgJob = lifecycleScope.launch {
            try {
                val client = XtreamClient(server, username, password)
                val listings = client.channelEpg(streamId)
                if (listings.isEmpty()) {
                    binding.epgNow.text = "Guida non disponibile"
                    return@launch
                }
                val (now, next) = listings.currentAndNext()
                if (now == null) {
                    binding.epgNow.text = "Nessun programma corrisponde all'ora attuale"
                    return@launch
                }
                val nowTime = formatRange(now.startEpoch, now.endEpoch)
                binding.epgNow.text = if (nowTime.isNotBlank()) "$nowTime  ${now.title}" else now.title
                val nextItem = next.firstOrNull()
                binding.epgNext.text = if (nextItem != null) {
                    val nextTime = formatRange(nextItem.startEpoch, nextItem.endEpoch)
                    "A SEGUIRE: ${if (nextTime.isNotBlank()) "$nextTime  " else ""}${nextItem.title}"
                } else ""
            } catch (e: Exception) {
                // A zap or activity teardown cancels the job; rethrowing keeps that cancellation
                // from writing "unavailable" over the new channel's guide.
                if (e is CancellationException) throw e
                binding.epgNow.text = "Guida non disponibile"
                binding.epgNext.text = ""
            }
        }
    }

    private fun formatTime(epoch: Long?): String {
        if (epoch == null) return ""
        // Epoch seconds become milliseconds for Date, e.g. 3600 becomes 3_600_000, formatted in
        // the device's default time zone.
        return timeFmt.format(Date(epoch * 1000))
    }

    /**
     * A null start gives "", a null end gives only the start such as "20:30", and both give
     * "20:30-21:00".
     */
    private fun formatRange(start: Long?, end: Long?): String {
        if (start == null) return ""
        val s = formatTime(start)
        val e = if (end != null) formatTime(end) else ""
        return if (e.isNotEmpty()) "$s-$e" else s
    }

    // --- D-pad / key handling ---

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Outside channel mode every key goes to the default handling.
        if (!isLiveMode) return super.onKeyDown(keyCode, event)
        when (keyCode) {
            KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_DPAD_UP -> {
                zap(-1)
                return true
            }
            KeyEvent.KEYCODE_CHANNEL_DOWN, KeyEvent.KEYCODE_DPAD_DOWN -> {
                zap(1)
                return true
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                showOverlay()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun zap(direction: Int) {
        if (channelIds.isEmpty()) return
        // Adding the size after the remainder keeps negatives in range: with 5 channels, index 0
        // and direction -1 gives (-1 % 5 + 5) % 5 = 4, and index 4 with +1 gives (0 + 5) % 5 = 0.
        channelIndex = ((channelIndex + direction) % channelIds.size + channelIds.size) % channelIds.size
        val newId = channelIds[channelIndex]
        // channelNames may be shorter than channelIds; a missing name leaves the title and guide
        // name blank.
        val newName = channelNames.getOrElse(channelIndex) { "" }
        val channel = LiveChannel(newId, newName)
        val newUrl = XtreamClient(server, username, password).liveUrl(channel)
        startPlayback(newUrl, newName)
        loadEpgFor(newId, newName)
        showOverlay()
    }

    private fun showError(message: String) {
        binding.errorText.text = message
        binding.errorText.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Playback paused in onStop goes on when the player is back on screen.
        player?.play()
    }

    override fun onStop() {
        super.onStop()
        // Pausing here pairs with play in onStart so a hidden activity does not keep playing.
        player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping all pending callbacks stops the hide runnable from touching views after
        // destroy.
        hideControlsHandler.removeCallbacksAndMessages(null)
        player?.release()
        player = null
    }
}
