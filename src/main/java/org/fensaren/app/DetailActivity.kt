package org.fensaren.app

import android.os.Bundle
import android.os.Handler
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import kotlinx.coroutines.launch
import org.fensaren.app.data.MovieInfoCache
import org.fensaren.app.databinding.ActivityDetailBinding
import org.fensaren.app.tmdb.TmdbClient
import org.fensaren.app.ui.LiveClock
import org.fensaren.app.ui.PosterAdapter
import org.fensaren.app.ui.PosterItem
import org.fensaren.app.ui.SeasonAdapter
import org.fensaren.app.xtream.Movie

/**
 * Vista dettaglio di un film o di una serie selezionata.
 *
 * - FILM:    mostra locandina + titolo, trama, film simili. "RIPRODUCI"
 *            apre il PlayerActivity con l'URL del film.
 * - SERIE:   stesso layout, ma "RIPRODUCI" prende il primo episodio della
 *            prima stagione disponibile.
 *
 * Integrazione TMDb (opzionale): se l'utente ha configurato una chiave TMDb,
 * cerca la locandina e i titoli simili. Senza chiave,
 * mostra solo i dati dal pannello.
 */
class DetailActivity : BaseXtreamActivity() {

    private lateinit var binding: ActivityDetailBinding
    private var clockHandler: Handler? = null

    // Dati ricevuti dall'Intent
    private var streamId = ""
    private var seriesId = ""
    private var title = ""
    private var isMovie = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        clockHandler = LiveClock.start(binding.clockLabel)

        // Leggi i parametri dall'Intent
        isMovie = intent.getBooleanExtra("isMovie", true)
        streamId = intent.getStringExtra("streamId") ?: ""
        seriesId = intent.getStringExtra("seriesId") ?: ""
        title    = intent.getStringExtra("title") ?: ""

        binding.detailTitle.text = title
        binding.similarList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.seasonsList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Stagioni solo per serie, non per film
        binding.seasonsLabel.visibility = if (isMovie) View.GONE else View.VISIBLE
        binding.seasonsList.visibility  = if (isMovie) View.GONE else View.VISIBLE

        binding.playButton.setOnClickListener {
            if (isMovie) playMovie() else playFirstEpisode()
        }

        // For films, panel info loads in its own coroutine. For series, it comes from the Intent
        // while the seasons load separately.
        if (isMovie) loadFromPanelMovie() else loadFromPanelSeries()
        if (!isMovie) loadSeasons()   // stagioni reali della serie
    }

    /** Mostra la pagina SUBITO con i dati dal Bundle, poi arricchisce col pannello. */
    private fun loadFromPanelMovie() {
        // Dati mostrati subito
        binding.detailMeta.text = "Caricamento..."
        intent.getStringExtra("poster")?.takeIf { it.isNotBlank() }?.let {
            binding.poster.load(it)
        }

        lifecycleScope.launch {
            try {
                // Login runs on every open, even when the cache already holds this film.
                client.login()
                // Usa la cache: se il film è già presente, apertura istantanea
                val info = MovieInfoCache.get(this@DetailActivity, streamId) ?: run {
                    val fresh = client.movieInfo(streamId)
                    MovieInfoCache.put(this@DetailActivity, streamId, fresh)
                    fresh
                }
                // Trama/cast/regista completi dal pannello
                showPanelInfo(info.plot, info.cast, info.director, info.genre, info.rating,
                    info.releaseDate.take(4))
                if (info.backdrop.isNotBlank()) binding.backdrop.load(info.backdrop)
                maybeEnrichWithTmdb()   // arricchisce con locandina + simili
            } catch (e: Exception) {
                // This clears the "Caricamento..." placeholder so only the error text remains.
                binding.detailMeta.text = ""
                binding.detailPlot.text = "Dettagli non disponibili: ${e.message}"
            }
        }
    }

    /** Per le serie i dettagli li portiamo dal Bundle e arricchiamo con TMDb. */
    private fun loadFromPanelSeries() {
        intent.getStringExtra("poster")?.takeIf { it.isNotBlank() }?.let {
            binding.poster.load(it)
        }
        // Mostra SUBITO i dettagli già ricevuti (niente attesa)
        // Series details come straight from the Intent with an empty year, so they show without
        // waiting on the network.
        showPanelInfo(
            intent.getStringExtra("plot").orEmpty(),
            intent.getStringExtra("cast").orEmpty(),
            intent.getStringExtra("director").orEmpty(),
            intent.getStringExtra("genre").orEmpty(),
            intent.getStringExtra("rating").orEmpty(), ""
        )
        // Poi arricchisce solo con TMDb (se configurato)
        maybeEnrichWithTmdb()
    }

    /** Popola descrizione + riga di meta (anno, genere, valutazione). */
    private fun showPanelInfo(plot: String, cast: String, director: String,
                              genre: String, rating: String, year: String) {
        val meta = buildList {
            if (year.isNotBlank()) add(year)
            if (genre.isNotBlank()) add(genre)
            // A rating of "0" counts as no rating. A full line reads like "2019  •  Drama  •  ★
            // 7.5", and missing parts are skipped without leaving extra separators.
            if (rating.isNotBlank() && rating != "0") add("★ $rating")
        }.joinToString("  •  ")
        binding.detailMeta.text = meta
        binding.detailPlot.text = plot.ifBlank { "Trama non disponibile." }
        // Riga regia/cast sotto la trama
        val castLine = buildString {
            if (director.isNotBlank()) append(if (isMovie) "Regia: " else "Creata da: ").append(director)
            if (cast.isNotBlank()) {
                // The newline is added only when a director line already precedes the cast.
                if (isNotEmpty()) append("\n")
                append("Cast: ").append(cast)
            }
        }
        binding.detailCast.text = castLine
    }

    /**
     * Arricchimento facoltativo: locandina + film/serie simili da TMDb.
     * Si attiva SOLO se è presente una chiave TMDb
     * (SharedPreferences "drtv" → "tmdb_key").
     */
    private fun maybeEnrichWithTmdb() {
        val key = getSharedPreferences("drtv", MODE_PRIVATE).getString("tmdb_key", "").orEmpty()
        // A missing or blank key skips TMDb entirely, with no client and no coroutine.
        if (key.isBlank()) return   // nessuna chiave → lascia il comportamento base

        val tmdb = TmdbClient(key)
        lifecycleScope.launch {
            try {
                if (isMovie) {
                    // With no TMDb match, the coroutine ends and the panel poster and data stay as
                    // they are.
                    val m = tmdb.searchMovie(title) ?: return@launch
                    m.posterPath?.let { binding.poster.load(tmdb.posterUrl(it)) }
                    tmdb.similarMovies(m.id)
                        .map { PosterItem(it.id.toString(), it.title, tmdb.posterUrl(it.posterPath)) }
                        .let { if (it.isNotEmpty()) binding.similarList.adapter = PosterAdapter(it) {} }
                } else {
                    val s = tmdb.searchTvShow(title) ?: return@launch
                    s.posterPath?.let { binding.poster.load(tmdb.posterUrl(it)) }
                    tmdb.similarTvShows(s.id)
                        .map { PosterItem(it.id.toString(), it.title, tmdb.posterUrl(it.posterPath)) }
                        .let { if (it.isNotEmpty()) binding.similarList.adapter = PosterAdapter(it) {} }
                }
            } catch (_: Exception) {
                // TMDb non disponibile: la pagina resta con i dati del pannello
            }
        }
    }

    private fun playMovie() {
        // The URL is built and the player started in the same call, so the button is restored
        // right after startActivity returns.
        binding.playButton.isEnabled = false
        binding.playButton.text = "CARICAMENTO..."
        // A missing or blank extension falls back to "mp4".
        val ext = intent.getStringExtra("ext").orEmpty().ifBlank { "mp4" }
        val url = client.movieUrl(Movie(streamId, title, extension = ext))
        openPlayer(url)
        binding.playButton.isEnabled = true
        binding.playButton.text = "▶  RIPRODUCI"
    }

    private fun openPlayer(url: String) {
        startActivity(Intent(this, PlayerActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
        })
    }

    /**
     * Carica le stagioni della serie dal pannello e mostra una riga di pulsanti
     * (una per stagione). Al tocco si apre EpisodesActivity su quella stagione.
     */
    private fun loadSeasons() {
        lifecycleScope.launch {
            try {
                client.login()
                // Season keys are sorted ascending, so the buttons appear in numeric order.
                val seasons = client.seriesEpisodes(seriesId).keys.sorted()
                // With no seasons, the row is hidden, the same as on a load failure.
                if (seasons.isEmpty()) {
                    binding.seasonsLabel.visibility = View.GONE
                    binding.seasonsList.visibility = View.GONE
                    return@launch
                }
                binding.seasonsList.adapter = SeasonAdapter(seasons) { season -> openSeason(season) }
            } catch (_: Exception) {
                binding.seasonsLabel.visibility = View.GONE
                binding.seasonsList.visibility = View.GONE
            }
        }
    }

    /** Apre la vista episodi sulla stagione scelta. */
    fun openSeason(season: Int) {
        startActivity(Intent(this, EpisodesActivity::class.java).apply {
            putExtra("seriesId", seriesId)
            putExtra("seriesTitle", title)
            putExtra("season", season)
            // The credential extras are passed on to EpisodesActivity together with the series
            // data.
            credentialsExtras().forEach { (k, v) -> putExtra(k, v) }
        })
    }

    /**
     * Riproduce il primo episodio della prima stagione disponibile,
     * caricando la lista episodi dal pannello.
     */
    private fun playFirstEpisode() {
        binding.playButton.isEnabled = false
        binding.playButton.text = "CARICAMENTO..."
        // Carica gli episodi della serie dal pannello per ottenere il primo
        lifecycleScope.launch {
            try {
                client.login()
                val episodes = client.seriesEpisodes(seriesId)
                // The first episode is the first entry under the lowest season key. This is null
                // when there are no seasons or that season's list is empty.
                val firstEpisode = episodes.keys.sorted().firstOrNull()
                    ?.let { episodes[it]?.firstOrNull() }

                if (firstEpisode != null) {
                    val url = client.episodeUrl(firstEpisode)
                    startActivity(Intent(this@DetailActivity, PlayerActivity::class.java).apply {
                        putExtra("url", url)
                        putExtra("title", "$title - ${firstEpisode.title}")
                    })
                } else {
                    binding.detailMeta.text = "Nessun episodio disponibile"
                }
            } catch (e: Exception) {
                binding.detailMeta.text = "Errore: ${e.message}"
            } finally {
                binding.playButton.isEnabled = true
                binding.playButton.text = "▶  RIPRODUCI"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending clock callbacks are removed so the handler stops updating the label after
        // destruction.
        clockHandler?.removeCallbacksAndMessages(null)
    }
}
