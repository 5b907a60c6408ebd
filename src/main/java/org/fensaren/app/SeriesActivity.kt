/*
 * Shows the TV series catalog as a category list beside a poster grid. On creation it logs in
 * through the inherited client, fetches the series categories and loads the first one. Picking a
 * category replaces allSeries and gives the grid a fresh adapter. Tapping a poster maps it back to
 * its Series and opens DetailActivity with that series' metadata plus the credential extras. The
 * live clock started in onCreate is stopped in onDestroy.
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
import org.fensaren.app.ui.posterSpanCount
import org.fensaren.app.ui.LiveClock
import org.fensaren.app.ui.PosterAdapter
import org.fensaren.app.ui.PosterItem
import org.fensaren.app.xtream.Category
import org.fensaren.app.xtream.Series

class SeriesActivity : BaseXtreamActivity() {

    private lateinit var binding: ActivityCatalogBinding
    private var clockHandler: Handler? = null
    /**
     * Holds the series of the last loaded category; the poster click handler reads it to turn a
     * tapped id back into a full Series.
     */
    private var allSeries: List<Series> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCatalogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        clockHandler = LiveClock.start(binding.clockLabel)

        binding.gridTitle.text = "SERIE TV"
        binding.categoryList.layoutManager = LinearLayoutManager(this)
        binding.posterGrid.layoutManager = GridLayoutManager(this, posterSpanCount(this))

        binding.searchIcon.setOnClickListener { openSearch() }

        lifecycleScope.launch {
            try {
                client.login()
                val categories = client.seriesCategories()
                binding.categoryList.adapter = CategoryAdapter(categories) { cat -> loadCategory(cat) }
                // With no categories the grid gets no adapter and the title stays "SERIE TV".
                if (categories.isNotEmpty()) loadCategory(categories.first())
            } catch (e: Exception) {
                // A failure in login or in the category fetch is shown in the title instead of
                // crashing the coroutine.
                binding.gridTitle.text = "Errore: ${e.message}"
            }
        }
    }

    private fun loadCategory(category: Category) {
        binding.gridTitle.text = category.name
        lifecycleScope.launch {
            try {
                // Assigned before the adapter is built, so the click lookup below searches this
                // category's list.
                allSeries = client.series(category.id)
                val items = allSeries.map { PosterItem(it.seriesId, it.name, it.cover) }
                binding.posterGrid.adapter = PosterAdapter(items) { item ->
                    val s = allSeries.first { it.seriesId == item.id }
                    openDetail(s)
                }
            } catch (e: Exception) {
                binding.gridTitle.text = "Errore: ${e.message}"
            }
        }
    }

    private fun openDetail(s: Series) {
        val intent = Intent(this, DetailActivity::class.java).apply {
            putExtra("isMovie", false)
            putExtra("seriesId", s.seriesId)
            putExtra("title", s.name)
            putExtra("poster", s.cover)
            putExtra("plot", s.plot)
            putExtra("cast", s.cast)
            putExtra("director", s.director)
            putExtra("genre", s.genre)
            putExtra("rating", s.rating)
            // Copies each key/value pair from credentialsExtras() onto the intent, as openSearch
            // does as well.
            credentialsExtras().forEach { (k, v) -> putExtra(k, v) }
        }
        startActivity(intent)
    }

    private fun openSearch() {
        val intent = Intent(this, SearchActivity::class.java)
        credentialsExtras().forEach { (k, v) -> intent.putExtra(k, v) }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback, so the clock stops ticking against a
        // destroyed view.
        clockHandler?.removeCallbacksAndMessages(null)
    }
}
