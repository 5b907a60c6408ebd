/*
 * Shows a movie catalog as a category list beside a poster grid. Creation logs in through client,
 * fills the list with VOD categories and loads the first one. Picking a category fetches its
 * movies into the movies field and rebuilds the grid. A poster tap looks its movie up in that
 * field and opens DetailActivity, and the search icon opens SearchActivity, both with the
 * credentials extras.
 */
package org.fensaren.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import org.fensaren.app.databinding.ActivityCatalogBinding
import org.fensaren.app.ui.CategoryAdapter
import org.fensaren.app.ui.LiveClock
import org.fensaren.app.ui.PosterAdapter
import org.fensaren.app.ui.PosterItem
import org.fensaren.app.ui.posterSpanCount
import org.fensaren.app.xtream.Category
import org.fensaren.app.xtream.Movie

class VodActivity : BaseXtreamActivity() {

    private lateinit var binding: ActivityCatalogBinding
    private var clockHandler: Handler? = null
    /**
     * Holds the movies of the category loaded last, so a poster click can map an item id back to
     * its full Movie.
     */
    private var movies: List<Movie> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCatalogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        clockHandler = LiveClock.start(binding.clockLabel)

        binding.gridTitle.text = "FILM"
        binding.categoryList.layoutManager = LinearLayoutManager(this)
        binding.posterGrid.layoutManager = GridLayoutManager(this, posterSpanCount(this))
        binding.searchIcon.setOnClickListener { openSearch() }

        // Login must finish before the category request, and a failure in either only replaces the
        // title text. lifecycleScope cancels this work when the activity is destroyed.
        lifecycleScope.launch {
            try {
                client.login()
                val categories = client.vodCategories()
                binding.categoryList.adapter = CategoryAdapter(categories) { loadCategory(it) }
                // With no categories, the grid is left without an adapter.
                if (categories.isNotEmpty()) loadCategory(categories.first())
            } catch (e: Exception) {
                binding.gridTitle.text = "Errore: ${e.message}"
            }
        }
    }

    private fun loadCategory(category: Category) {
        binding.gridTitle.text = category.name
        lifecycleScope.launch {
            try {
                // Each call replaces both the field and the adapter, so the grid shows whichever
                // category request finished last.
                movies = client.movies(category.id)
                val items = movies.map { PosterItem(it.streamId, it.name, it.streamIcon) }
                binding.posterGrid.adapter = PosterAdapter(items) { item ->
                    val movie = movies.first { it.streamId == item.id }
                    openDetail(movie.streamId, movie.name, movie.streamIcon, movie.extension)
                }
            } catch (e: Exception) {
                binding.gridTitle.text = "Errore: ${e.message}"
            }
        }
    }

    private fun openDetail(streamId: String, title: String, poster: String, ext: String) {
        val intent = Intent(this, DetailActivity::class.java).apply {
            putExtra("isMovie", true)
            putExtra("streamId", streamId)
            putExtra("title", title)
            putExtra("poster", poster)
            putExtra("ext", ext)
            credentialsExtras().forEach { (k, v) -> putExtra(k, v) }
        }
        startActivity(intent)
    }

    private fun openSearch() {
        val intent = Intent(this, SearchActivity::class.java).apply {
            credentialsExtras().forEach { (k, v) -> putExtra(k, v) }
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every callback and message still queued on the clock's handler.
        clockHandler?.removeCallbacksAndMessages(null)
    }
}
