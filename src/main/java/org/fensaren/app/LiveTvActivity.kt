/*
 * Runs a live TV screen. It logs in, lists the live categories, loads the channels of the first
 * category, and for the selected channel fetches the guide to show the current programme and up to
 * eight later ones. Channel and guide requests run as lifecycle coroutines, and each is tracked by
 * a job that is cancelled before a new one starts. The two channel callbacks share
 * `selectedChannelId`, so confirming a channel first shows its guide and confirming it again opens
 * `PlayerActivity` with the whole channel list.
 */
package org.fensaren.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.fensaren.app.databinding.ActivityLivetvBinding
import org.fensaren.app.ui.CategoryAdapter
import org.fensaren.app.ui.ChannelAdapter
import org.fensaren.app.ui.LiveClock
import org.fensaren.app.ui.ProgramAdapter
import org.fensaren.app.ui.ProgramRow
import org.fensaren.app.xtream.Category
import org.fensaren.app.xtream.LiveChannel
import org.fensaren.app.xtream.currentAndNext

/** TV dal vivo (XtreamCodes): categorie -> canali, con EPG "now & next". */
class LiveTvActivity : BaseXtreamActivity() {

    private lateinit var binding: ActivityLivetvBinding
    /**
     * Holds the handler returned by `LiveClock.start`, so that `onDestroy` can clear its pending
     * callbacks.
     */
    private var clockHandler: Handler? = null
    /**
     * Formats times as 24-hour hours and minutes, using the device's default time zone.
     */
    private val timeFmt = SimpleDateFormat("HH:mm", Locale.ITALY)
    /**
     * Holds the list last given to `showChannels`, which `play` uses to build the channel extras
     * and the starting index.
     */
    private var currentChannels: List<LiveChannel> = emptyList()
    // Id canale per cui si sta mostrando l'EPG. Se è lo stesso canale già mostrato,
    // l'OK successivo va alla riproduzione; se cambia, prima mostra l'EPG.
    private var selectedChannelId: String? = null
    // The pending channel list and guide requests. A new choice cancels the old request, so a
    // slower answer for an earlier category or channel can't replace the one chosen last.
    private var categoryJob: Job? = null
    private var epgJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLivetvBinding.inflate(layoutInflater)
        setContentView(binding.root)
        clockHandler = LiveClock.start(binding.clockLabel)
        binding.categoryList.layoutManager = LinearLayoutManager(this)
        binding.channelList.layoutManager = LinearLayoutManager(this)

        lifecycleScope.launch {
            try {
                // Login must finish before the category request. A failure in either step replaces
                // the now panel with the error message.
                client.login()
                val cats = client.liveCategories()
                binding.categoryList.adapter = CategoryAdapter(cats) { loadCategory(it) }
                // With an empty category list nothing is loaded, and the channel list stays
                // without an adapter.
                if (cats.isNotEmpty()) loadCategory(cats.first())
            } catch (e: Exception) {
                binding.nowTitle.text = "Errore"
                binding.nowDesc.text = e.message ?: "Impossibile caricare le categorie"
            }
        }
    }

    private fun loadCategory(category: Category) {
        categoryJob?.cancel()
        categoryJob = lifecycleScope.launch {
            try {
                val channels = client.liveChannels(category.id)
                showChannels(channels)
            } catch (e: Exception) {
                // Cancellation is thrown again so that a load replaced by a newer category stays
                // silent and does not write an error over the newer result.
                if (e is CancellationException) throw e
                binding.nowTitle.text = "Errore"
                binding.nowDesc.text = e.message ?: "Impossibile caricare i canali"
            }
        }
    }

    private fun showChannels(channels: List<LiveChannel>) {
        currentChannels = channels
        // Clears the previous category's selection, so a channel id left over from the old list
        // cannot make the first OK on the new list start playback.
        selectedChannelId = null
        binding.channelList.adapter = ChannelAdapter(
            channels,
            // mostra l'EPG del canale senza avviarne la riproduzione
            { ch, _ ->
                selectedChannelId = ch.streamId
                loadEpg(ch)
            },
            // se è già selezionato si riproduce, altrimenti mostra l'EPG.
            { ch ->
                if (selectedChannelId == ch.streamId) play(ch)
                else {
                    selectedChannelId = ch.streamId
                    loadEpg(ch)
                }
            }
        )
        // The first channel is preselected, so an OK on it plays at once. An OK on the third
        // channel first shows its guide, and a second OK on that channel plays it.
        if (channels.isNotEmpty()) {
            selectedChannelId = channels.first().streamId
            loadEpg(channels.first())
        }
    }

    /** Mostra "ora" e "più tardi" per il canale, leggendo la guida programmi (EPG). */
    private fun loadEpg(channel: LiveChannel) {
        binding.nowTitle.text = channel.name
        // The time and the next-programme list are cleared before the request, so the previous
        // channel's data is not shown while the new guide loads.
        binding.nowTime.text = ""
        binding.nowDesc.text = "Caricamento guida..."
        binding.nextList.adapter = null
        epgJob?.cancel()
        epgJob = lifecycleScope.launch {
            try {
                val programs = client.channelEpg(channel.streamId)
                if (programs.isEmpty()) {
                    binding.nowDesc.text = "Nessuna guida programmi disponibile"
                    return@launch
                }
                // `now` is null when no programme matches the current time. `next` holds the later
                // entries.
                val (now, next) = programs.currentAndNext()
                if (now == null) {
                    binding.nowDesc.text = "Nessun programma corrisponde all'ora attuale"
                    return@launch
                }
                binding.nowTitle.text = now.title
                binding.nowTime.text = formatRange(now.startEpoch, now.endEpoch)
                binding.nowDesc.text = now.description
                // Keeps at most eight upcoming entries, each showing only its start time and
                // title.
                val nextRows = next.take(8).map { ProgramRow(formatTime(it.startEpoch), it.title) }
                binding.nextList.layoutManager = LinearLayoutManager(this@LiveTvActivity)
                binding.nextList.adapter = ProgramAdapter(nextRows)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                binding.nowDesc.text = "Guida non disponibile"
            }
        }
    }

    private fun formatTime(epoch: Long?): String =
        if (epoch == null) "" else timeFmt.format(Date(epoch * 1000))

    /**
     * A start and end give "20:30 - 21:15", a start with no end gives "20:30", and a missing start
     * gives an empty string.
     */
    private fun formatRange(start: Long?, end: Long?): String {
        if (start == null) return ""
        val s = formatTime(start)
        val e = if (end != null) formatTime(end) else ""
        return if (e.isNotEmpty()) "$s - $e" else s
    }

    private fun play(channel: LiveChannel) {
        val url = client.liveUrl(channel)
        // `indexOfFirst` returns -1 when the channel is not in the current list, and the extras
        // then fall back to index 0.
        val index = currentChannels.indexOfFirst { it.streamId == channel.streamId }
        startActivity(Intent(this, PlayerActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", channel.name)
            // Ids and names are built from the same list in the same order, so `channelIndex`
            // points to matching entries in both.
            putStringArrayListExtra("channelIds", ArrayList(currentChannels.map { it.streamId }))
            putStringArrayListExtra("channelNames", ArrayList(currentChannels.map { it.name }))
            putExtra("channelIndex", if (index >= 0) index else 0)
            // Copies each credential pair from the base activity into the intent.
            credentialsExtras().forEach { (k, v) -> putExtra(k, v) }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null token removes every pending callback and message, which stops the clock updates
        // after the view is gone.
        clockHandler?.removeCallbacksAndMessages(null)
    }
}
