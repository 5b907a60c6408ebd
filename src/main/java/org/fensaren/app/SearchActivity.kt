/*
 * Runs a catalog search screen over movies and series. onCreate loads the catalog from
 * LocalCatalogStore, or from client when nothing is saved. Typed text is debounced and sent by
 * personMode either to a title filter or to a cast, director and genre scan. Person search matches
 * series in memory at once, then checks movies in batches through MovieInfoCache and
 * client.movieInfo, redrawing the grid after each batch. allMovies and allSeries are shared by
 * loads, searches and openResult, and each new search cancels scanJob first, so only one scan
 * writes results at a time.
 */
package org.fensaren.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.fensaren.app.data.LocalCatalogStore
import org.fensaren.app.data.MovieInfoCache
import org.fensaren.app.databinding.ActivitySearchBinding
import org.fensaren.app.ui.LiveClock
import org.fensaren.app.ui.PosterAdapter
import org.fensaren.app.ui.PosterItem
import org.fensaren.app.ui.posterSpanCount
import org.fensaren.app.xtream.Movie
import org.fensaren.app.xtream.Series

class SearchActivity : BaseXtreamActivity() {

    private lateinit var binding: ActivitySearchBinding
    /**
     * Kept so onDestroy can drop the pending clock callbacks.
     */
    private var clockHandler: Handler? = null

    /**
     * Both lists are replaced whole, never mutated in place, so a search that is running keeps
     * iterating the snapshot it started with.
     */
    private var allMovies: List<Movie> = emptyList()
    private var allSeries: List<Series> = emptyList()
    /**
     * The person-mode movie scan that is running; each new search cancels it, and so does
     * onDestroy.
     */
    private var scanJob: Job? = null
    private var debounceJob: Job? = null
    /** Modalita' PERSONA: la query cerca in cast/regista/genere, non nel titolo. */
    private var personMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        clockHandler = LiveClock.start(binding.clockLabel)

        binding.searchResults.layoutManager =
            GridLayoutManager(this, posterSpanCount(this))

        loadCatalog()

        binding.refreshCatalog.setOnClickListener { refreshCatalog() }

        highlightMode()
        // Switching mode reruns the current text at once, without waiting for the debounce delay.
        binding.modeTitle.setOnClickListener { personMode = false; highlightMode(); refreshCurrentQuery() }
        binding.modePerson.setOnClickListener { personMode = true; highlightMode(); refreshCurrentQuery() }

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each change cancels the pending search, so only text left unchanged for 400 ms
                // is searched; typing five letters quickly runs one search.
                debounceJob?.cancel()
                debounceJob = lifecycleScope.launch {
                    delay(400)
                    runSearch(s?.toString() ?: "")
                }
            }
        })
    }

    private fun refreshCurrentQuery() = runSearch(binding.searchInput.text.toString())

    private fun runSearch(query: String) {
        if (personMode) doPersonOrGenreSearch(query) else doTitleSearch(query)
    }

    private fun highlightMode() {
        binding.modeTitle.alpha = if (personMode) 0.55f else 1f
        binding.modePerson.alpha = if (personMode) 1f else 0.55f
    }

    private fun loadCatalog() {
        val cachedMovies = LocalCatalogStore.loadMovies(this)
        val cachedSeries = LocalCatalogStore.loadSeries(this)
        // Both lists must be saved; if either one is missing, the catalog is fetched in full, with
        // progress shown.
        if (cachedMovies != null && cachedSeries != null) {
            allMovies = cachedMovies
            allSeries = cachedSeries
            // An unknown age counts as 0, so no refresh runs. A 30h-old cache stays searchable
            // while a silent refresh runs in the background.
            val age = LocalCatalogStore.cacheAgeHours(this) ?: 0L
            binding.searchStatus.text =
                "${allMovies.size} film, ${allSeries.size} serie (salvati ${age}h fa) - scrivi per cercare"
            if (age >= 24) fetchCatalogFromNetwork(silent = true)
            return
        }
        fetchCatalogFromNetwork(silent = false)
    }

    private fun refreshCatalog() {
        // The saved catalog is dropped before a fetch that shows its progress.
        LocalCatalogStore.clear(this)
        fetchCatalogFromNetwork(silent = false)
    }

    /**
     * When silent is true, progress and error messages are suppressed; the final summary at the
     * end is still written.
     */
    private fun fetchCatalogFromNetwork(silent: Boolean) {
        if (!silent) binding.searchStatus.text = "Caricamento catalogo..."
        lifecycleScope.launch {
            // A failed login ends the fetch early, and the lists already in memory are kept.
            try { client.login() } catch (e: Exception) {
                if (!silent) binding.searchStatus.text = "Errore di login: ${e.message}"
                return@launch
            }
            val movies = mutableListOf<Movie>()
            try {
                for (cat in client.vodCategories()) {
                    // After each category, allMovies gets a copy of what has been gathered so far,
                    // so searches made during the load see those items. A category that fails is
                    // skipped.
                    try { movies.addAll(client.movies(cat.id)); allMovies = movies.toList() } catch (_: Exception) {}
                    if (!silent) binding.searchStatus.text = "Caricamento film... (${allMovies.size})"
                }
            } catch (e: Exception) {
                // If the category list itself fails, the movies gathered so far are kept, and
                // series are still fetched.
                if (!silent) binding.searchStatus.text = "Categorie film non disponibili: ${e.message}"
            }
            val series = mutableListOf<Series>()
            try {
                for (cat in client.seriesCategories()) {
                    try { series.addAll(client.series(cat.id)); allSeries = series.toList() } catch (_: Exception) {}
                    if (!silent) binding.searchStatus.text = "Caricamento serie... (${allSeries.size})"
                }
            } catch (e: Exception) {
                if (!silent) binding.searchStatus.text = "Categorie serie non disponibili: ${e.message}"
            }
            // Whatever was gathered is saved, including a partial catalog if some categories
            // failed; a load cancelled with the screen saves nothing, as it can't be told complete.
            if (!isActive) return@launch
            LocalCatalogStore.saveMovies(this@SearchActivity, allMovies)
            LocalCatalogStore.saveSeries(this@SearchActivity, allSeries)
            binding.searchStatus.text = "${allMovies.size} film, ${allSeries.size} serie - scrivi per cercare"
        }
    }

    private fun doTitleSearch(query: String) {
        scanJob?.cancel()
        // Queries are trimmed and lowercased; those under 2 characters clear the grid instead of
        // matching nearly everything.
        val q = query.trim().lowercase()
        if (q.length < 2) {
            binding.searchResults.adapter = null
            binding.searchStatus.text = "${allMovies.size} film, ${allSeries.size} serie - scrivi per cercare"
            return
        }
        // This is a case-insensitive substring match: "Matrix" becomes "matrix" and matches "The
        // Matrix Reloaded".
        val movies = allMovies.filter { it.name.lowercase().contains(q) }
        val series = allSeries.filter { it.name.lowercase().contains(q) }
        // The status shows the query exactly as typed, not the normalized form.
        binding.searchStatus.text = "${movies.size + series.size} risultati per \"$query\""
        showResults(movies, series)
    }

    private fun doPersonOrGenreSearch(query: String) {
        scanJob?.cancel()
        val q = query.trim().lowercase()
        if (q.length < 2) {
            binding.searchResults.adapter = null
            binding.searchStatus.text = "Scrivi un attore, regista o genere"
            return
        }
        // Serie gia' in memoria: match sul testo listato, istantaneo.
        val seriesHits = allSeries.filter {
            it.cast.lowercase().contains(q) ||
            it.director.lowercase().contains(q) ||
            it.genre.lowercase().contains(q)
        }
        // Film: l'elenco non ha il cast, va consultato uno a uno con
        // movieInfo (+ cache), a lotti di richieste parallele.
        showResults(emptyList(), seriesHits)
        binding.searchStatus.text = "${seriesHits.size} serie trovate - analizzo i film..."
        // The movie scan runs in a coroutine tied to the activity and is stored so the next search
        // can cancel it.
        scanJob = lifecycleScope.launch {
            val movieHits = mutableListOf<Movie>()
            var scanned = 0
            val batchSize = 8
            // With 20 movies, the batches hold 8, 8 and 4, and each batch's lookups run in
            // parallel on the IO dispatcher.
            for (chunk in allMovies.chunked(batchSize)) {
                // Cancellation is checked before each batch starts, so the next batch is not
                // started.
                if (!isActive) return@launch
                val results = withContext(Dispatchers.IO) {
                    chunk.map { m ->
                        async {
                            // A cached info skips the request; fetched info is cached, so later
                            // scans for other queries are faster.
                            MovieInfoCache.get(this@SearchActivity, m.streamId)?.let { return@async m to it }
                            try {
                                val info = client.movieInfo(m.streamId)
                                MovieInfoCache.put(this@SearchActivity, m.streamId, info)
                                m to info
                            } catch (e: Exception) {
                                // A failed lookup yields null. That movie is skipped as a hit but
                                // still counted in scanned.
                                null
                            }
                        }
                    }.awaitAll()
                }
                scanned += chunk.size
                results.forEach { hit ->
                    if (hit == null) return@forEach
                    val (m, info) = hit
                    if (info.cast.lowercase().contains(q) ||
                        info.director.lowercase().contains(q) ||
                        info.genre.lowercase().contains(q)
                    ) movieHits.add(m)
                }
                binding.searchStatus.text =
                    "${seriesHits.size} serie, ${movieHits.size} film - analizzati $scanned/${allMovies.size}"
                // A new adapter is built after each batch, so hits appear while the scan is still
                // going.
                showResults(movieHits, seriesHits)
            }
            // This line is reached only when every batch has finished without cancellation.
            binding.searchStatus.text =
                "${movieHits.size + seriesHits.size} risultati per \"$query\" (catalogo completo analizzato)"
        }
    }

    private fun showResults(movies: List<Movie>, series: List<Series>) {
        // The "movie:" and "series:" prefixes tell openResult which list to search.
        val items = buildList {
            movies.forEach { add(PosterItem("movie:${it.streamId}", it.name, it.streamIcon)) }
            series.forEach { add(PosterItem("series:${it.seriesId}", it.name, it.cover)) }
        }
        binding.searchResults.adapter = PosterAdapter(items) { openResult(it) }
    }

    private fun openResult(item: PosterItem) {
        // limit = 2 splits only at the first colon, so an id containing a colon stays whole.
        val (type, id) = item.id.split(":", limit = 2)
        val intent = Intent(this, DetailActivity::class.java)
        if (type == "movie") {
            // The movie is looked up again in allMovies by streamId to fill the detail extras.
            // A reload can drop a title that is still on screen; tapping it then opens nothing.
            val m = allMovies.firstOrNull { it.streamId == id } ?: return
            intent.putExtra("isMovie", true)
            intent.putExtra("streamId", m.streamId)
            intent.putExtra("title", m.name)
            intent.putExtra("poster", m.streamIcon)
            intent.putExtra("ext", m.extension)
        } else {
            // Series pass their listed details as extras, while movies pass only identity fields.
            val s = allSeries.firstOrNull { it.seriesId == id } ?: return
            intent.putExtra("isMovie", false)
            intent.putExtra("seriesId", s.seriesId)
            intent.putExtra("title", s.name)
            intent.putExtra("poster", s.cover)
            intent.putExtra("plot", s.plot)
            intent.putExtra("cast", s.cast)
            intent.putExtra("director", s.director)
            intent.putExtra("genre", s.genre)
            intent.putExtra("rating", s.rating)
        }
        // Both kinds of result also carry the extras from credentialsExtras.
        credentialsExtras().forEach { (k, v) -> intent.putExtra(k, v) }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the scan and the clock updates when the screen is destroyed.
        scanJob?.cancel()
        clockHandler?.removeCallbacksAndMessages(null)
    }
}
