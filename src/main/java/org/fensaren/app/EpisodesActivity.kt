/*
 * Shows a series' episodes grouped by season. After the base-class client logs in, a coroutine
 * loads the episodes and builds season tabs that swap the episode list below. Tapping an episode
 * opens the player with its stream URL. A clock started in onCreate has its callbacks removed in
 * onDestroy.
 */
package org.fensaren.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import org.fensaren.app.databinding.ActivityEpisodesBinding
import org.fensaren.app.ui.EpisodeAdapter
import org.fensaren.app.ui.LiveClock
import org.fensaren.app.ui.SeasonTabAdapter
import org.fensaren.app.xtream.Episode

/** Displays all episodes of a series, grouped by season via horizontal tabs. */
class EpisodesActivity : BaseXtreamActivity() {

    private lateinit var binding: ActivityEpisodesBinding
    private var clockHandler: Handler? = null
    /**
     * Stays empty until the load coroutine assigns it. The tab adapter is attached only after
     * that, so showSeason reads loaded data.
     */
    private var episodesBySeason: Map<Int, List<Episode>> = emptyMap()
    private var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEpisodesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        clockHandler = LiveClock.start(binding.clockLabel)

        val seriesId = intent.getStringExtra("seriesId").orEmpty()
        title = intent.getStringExtra("seriesTitle").orEmpty()
        // Is -1 when no season was passed, which then falls back to the lowest season.
        val preferredSeason = intent.getIntExtra("season", -1)

        binding.seriesTitle.text = title
        binding.episodeList.layoutManager = LinearLayoutManager(this)
        binding.seasonTabs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        lifecycleScope.launch {
            try {
                client.login()
                episodesBySeason = client.seriesEpisodes(seriesId)
                val seasons = episodesBySeason.keys.sorted()
                if (seasons.isEmpty()) {
                    binding.seriesTitle.text = "$title - nessun episodio disponibile"
                    return@launch
                }
                // For example, with seasons [1, 2, 3] and a preferred season of 5, the list opens
                // on season 1.
                val initial = if (seasons.contains(preferredSeason)) preferredSeason else seasons.first()
                binding.seasonTabs.adapter = SeasonTabAdapter(seasons, initial) { season ->
                    showSeason(season)
                }
                showSeason(initial)
            } catch (e: Exception) {
                binding.seriesTitle.text = "Errore: ${e.message}"
            }
        }
    }

    private fun showSeason(season: Int) {
        val episodes = episodesBySeason[season].orEmpty()
        // Each season switch installs a new adapter. An unknown season shows an empty list.
        binding.episodeList.adapter = EpisodeAdapter(episodes) { ep ->
            play(ep)
        }
    }

    private fun play(episode: Episode) {
        val url = client.episodeUrl(episode)
        val intent = Intent(this, PlayerActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", "$title - ${episode.title}")
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the clock's pending updates so none run after the activity is gone.
        clockHandler?.removeCallbacksAndMessages(null)
    }
}
