/*
 * Checks SearchActivity in title and person mode over a catalog that is fetched once, saved
 * through LocalCatalogStore and reused. The tests pin down when the panel is asked again: never
 * for a fresh copy, in the background for one older than a day, and on the refresh button. The
 * last test holds back the panel's film list with a latch to see what happens to results and saves
 * while a load runs.
 */
package org.fensaren.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.fensaren.app.data.LocalCatalogStore
import org.fensaren.app.xtream.Movie
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SearchTest : AppTest() {

    /**
     * Advances the main looper by 450 ms, so any task posted on the main thread within that delay
     * of the edit runs before the helper returns.
     */
    private fun SearchActivity.type(query: String) {
        view<EditText>(R.id.searchInput).setText(query)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450))
    }

    @Test fun `title search fetches and saves the catalog, then searches it from 2 letters`() {
        val search = launch(SearchActivity::class.java, Intent().withLogin())
        waitFor("catalog") { search.text(R.id.searchStatus) == "3 film, 2 serie - scrivi per cercare" }
        assertEquals(3, LocalCatalogStore.loadMovies(app)!!.size)
        assertEquals(2, LocalCatalogStore.loadSeries(app)!!.size)

        search.type("f")
        // A single letter runs no search, so the results list gets no adapter.
        assertNull(search.list(R.id.searchResults).adapter)
        search.type("FARO")
        assertEquals("1 risultati per \"FARO\"", search.text(R.id.searchStatus))
        // The one match is a series, so the detail intent carries its seriesId and its cast from
        // the catalog.
        search.list(R.id.searchResults).row(0).performClick()
        val detail = search.started()
        assertEquals("801", detail.getStringExtra("seriesId"))
        assertEquals("Sara Blu, Luca Rossi", detail.getStringExtra("cast"))

        // a second visit reads the saved copy and asks the panel nothing
        val asked = panel.requests.size
        val again = launch(SearchActivity::class.java, Intent().withLogin())
        assertTrue(again.text(R.id.searchStatus).startsWith("3 film, 2 serie (salvati 0h fa)"))
        assertEquals(asked, panel.requests.size)

        // a copy saved 25 hours ago is shown, then reloaded silently
        File(app.filesDir, "cache_meta.txt").writeText((System.currentTimeMillis() - 25 * 3_600_000L).toString())
        val old = launch(SearchActivity::class.java, Intent().withLogin())
        assertTrue(old.text(R.id.searchStatus).startsWith("3 film, 2 serie (salvati 25h fa)"))
        // The stale copy is shown first and a background load then replaces it. After the new save
        // the age reads 0, and the panel has logged new requests.
        waitFor("silent reload") { LocalCatalogStore.cacheAgeHours(app) == 0L }
        assertTrue(panel.requests.size > asked)

        again.view<View>(R.id.refreshCatalog).performClick()
        assertEquals("Caricamento catalogo...", again.text(R.id.searchStatus))
        waitFor("reload") { again.text(R.id.searchStatus) == "3 film, 2 serie - scrivi per cercare" }
    }

    @Test fun `person search matches series on cast and films through their info`() {
        val search = launch(SearchActivity::class.java, Intent().withLogin())
        waitFor("catalog") { search.text(R.id.searchStatus).startsWith("3 film, 2 serie") }
        // Person mode matches series on their cast and films through their info, so the status
        // waits until the whole catalog has been scanned.
        search.view<View>(R.id.modePerson).performClick()
        search.type("sara blu")
        waitFor("scan") { search.text(R.id.searchStatus).endsWith("(catalogo completo analizzato)") }
        assertEquals("2 risultati per \"sara blu\" (catalogo completo analizzato)", search.text(R.id.searchStatus))
        val results = search.list(R.id.searchResults)
        assertEquals(listOf("Risate in famiglia", "Il faro"), (0..1).map { results.rowText(it, R.id.posterTitle) })

        search.type("mistero")
        waitFor("genre") { search.text(R.id.searchStatus) == "1 risultati per \"mistero\" (catalogo completo analizzato)" }
    }

    @Test fun `a result the reload dropped opens nothing, and a screen closed while loading saves nothing`() {
        // a copy saved a day ago still lists a film the panel has since removed
        LocalCatalogStore.saveMovies(app, listOf(Movie("999", "Film ritirato")))
        LocalCatalogStore.saveSeries(app, emptyList())
        File(app.filesDir, "cache_meta.txt").writeText((System.currentTimeMillis() - 25 * 3_600_000L).toString())
        val films = CountDownLatch(1)
        val old = launch(SearchActivity::class.java,
            Intent().withLogin().putExtra("server", heldPanel(films) { "get_vod_streams" in it }))
        old.type("ritirato")
        // The film request is the one matched for heldPanel, and its latch is released only after
        // this search, so the search runs on the saved copy.
        assertEquals("1 risultati per \"ritirato\"", old.text(R.id.searchStatus))
        films.countDown()
        waitFor("silent reload") { LocalCatalogStore.cacheAgeHours(app) == 0L }
        // The row kept from before the reload points at a film the catalog no longer has, so
        // clicking it must start nothing.
        old.list(R.id.searchResults).row(0).performClick()
        assertNull(shadowOf(old).nextStartedActivity)

        LocalCatalogStore.clear(app)
        // Clearing the log means the wait below can be met only by this screen's requests.
        panel.requests.clear()
        val held = CountDownLatch(1)
        val closing = Robolectric.buildActivity(SearchActivity::class.java, Intent(app, SearchActivity::class.java)
            .withLogin().putExtra("server", heldPanel(held) { "get_vod_streams" in it })).setup()
        waitFor("film categories") { panel.requests.any { "get_vod_categories" in it } }
        // The screen is destroyed while its film request is held, and the latch is released only
        // afterwards; the load that then finishes must save no films.
        closing.pause().stop().destroy()
        held.countDown()
        waitFor("the closed screen's load") { closing.get().settled() }
        assertNull(LocalCatalogStore.loadMovies(app))
    }
}
