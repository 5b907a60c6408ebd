package org.fensaren.app

import android.content.Intent
import android.view.View
import android.widget.Button
import org.fensaren.app.data.MovieInfoCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CatalogTest : AppTest() {

    /**
     * The exact extras a tap on the first film poster must produce. The first test compares
     * against them, and the film detail tests launch with them.
     */
    private fun filmDetail() = Intent().withLogin().putExtra("isMovie", true).putExtra("streamId", "501")
        .putExtra("title", "La lunga estate").putExtra("poster", "").putExtra("ext", "mkv")

    /**
     * The extras a series poster must carry; "poster" is left out here, and the series test drops
     * it from the compared side too.
     */
    private fun seriesDetail() = Intent().withLogin().putExtra("isMovie", false).putExtra("seriesId", "801")
        .putExtra("title", "Il faro").putExtra("plot", "Un guardiano del faro e i suoi segreti.")
        .putExtra("cast", "Sara Blu, Luca Rossi").putExtra("director", "Anna Verdi")
        .putExtra("genre", "Mistero").putExtra("rating", "8.1")

    @Test fun `films - a category's posters, a poster opens Detail, the icon opens Search`() {
        val vod = launch(VodActivity::class.java, Intent().withLogin())
        waitFor("posters") { vod.list(R.id.posterGrid).adapter?.itemCount == 2 }
        assertEquals("Drammatici", vod.text(R.id.gridTitle))
        assertEquals("Il porto delle nebbie", vod.list(R.id.posterGrid).rowText(1, R.id.posterTitle))
        vod.list(R.id.posterGrid).row(0).performClick()
        val detail = vod.started()
        assertEquals(DetailActivity::class.java.name, detail.component!!.className)
        // Comparing key-to-value maps checks that no extra is missing or added and that every
        // value matches; each filmDetail() call builds an equal intent.
        assertEquals(filmDetail().extras!!.keySet().associateWith { filmDetail().extras!!.get(it) },
            detail.extras!!.keySet().associateWith { detail.extras!!.get(it) })
        vod.view<View>(R.id.searchIcon).performClick()
        assertEquals(SearchActivity::class.java.name, vod.started().component!!.className)
    }

    @Test fun `series - a category's posters, a poster opens Detail with the series`() {
        val series = launch(SeriesActivity::class.java, Intent().withLogin())
        waitFor("posters") { series.list(R.id.posterGrid).adapter?.itemCount == 2 }
        series.list(R.id.posterGrid).row(0).performClick()
        val detail = series.started()
        assertEquals(seriesDetail().extras!!.keySet().associateWith { seriesDetail().extras!!.get(it) },
            detail.extras!!.keySet().filter { it != "poster" }.associateWith { detail.extras!!.get(it) })
    }

    @Test fun `film detail shows and caches the panel info, RIPRODUCI plays the film`() {
        val detail = launch(DetailActivity::class.java, filmDetail())
        // The panel info arrives from a coroutine, so the test waits for the plot before checking
        // the other fields.
        waitFor("info") { detail.text(R.id.detailPlot) == "Un'estate che cambia tutto." }
        assertEquals("2019  •  Dramma  •  ★ 7.8", detail.text(R.id.detailMeta))
        assertEquals("Regia: Anna Verdi\nCast: Giulia Neri, Marco Bianchi", detail.text(R.id.detailCast))
        // The cache entry is keyed by the stream id, so a later open of the same film can read it
        // back.
        assertEquals("Giulia Neri, Marco Bianchi", MovieInfoCache.get(app, "501")!!.cast)
        assertEquals(View.GONE, detail.view<View>(R.id.seasonsList).visibility)
        detail.view<Button>(R.id.playButton).performClick()
        // The film URL is built as server/movie/user/password/streamId.ext, with ext taken from
        // the intent.
        assertEquals("${panel.address}/movie/demo/demo123/501.mkv", detail.started().getStringExtra("url"))
    }

    @Test fun `series detail - seasons open Episodes, RIPRODUCI plays the first episode`() {
        val detail = launch(DetailActivity::class.java, seriesDetail())
        // Checked before any wait: for a series the credits line comes straight from the extras
        // and reads "Creata da" where a film shows "Regia".
        assertEquals("Creata da: Anna Verdi\nCast: Sara Blu, Luca Rossi", detail.text(R.id.detailCast))
        waitFor("seasons") { detail.list(R.id.seasonsList).adapter?.itemCount == 2 }
        // Row 1 is the second season, so the Episodes screen must receive season 2 together with
        // the series id and login.
        detail.list(R.id.seasonsList).row(1).performClick()
        val episodes = detail.started()
        assertEquals(EpisodesActivity::class.java.name, episodes.component!!.className)
        assertEquals(2, episodes.getIntExtra("season", 0))
        assertEquals("801", episodes.getStringExtra("seriesId"))
        assertEquals("demo", episodes.getStringExtra("username"))

        detail.view<Button>(R.id.playButton).performClick()
        // The button stays disabled while the first episode is looked up; once it is enabled
        // again, the player intent has been started.
        waitFor("player") { detail.view<Button>(R.id.playButton).isEnabled }
        val play = detail.started()
        assertEquals("${panel.address}/series/demo/demo123/80101.mkv", play.getStringExtra("url"))
        assertEquals("Il faro - La luce", play.getStringExtra("title"))
    }

    @Test fun `with a TMDb key the detail shows similar titles, without one nothing is asked`() {
        val plain = launch(DetailActivity::class.java, filmDetail())
        waitFor("panel info") { plain.text(R.id.detailPlot) == "Un'estate che cambia tutto." }
        // Paths starting with /3/ are TMDb calls; with no saved key the detail page must make
        // none.
        assertFalse(panel.requests.any { it.startsWith("/3/") })

        // commit() writes synchronously, so the next launched screen already sees the key.
        prefs.edit().putString("tmdb_key", "tmdb-demo-key").commit()
        val detail = launch(DetailActivity::class.java, seriesDetail())
        waitFor("similar") { detail.list(R.id.similarList).adapter != null }
        assertEquals("Cucine aperte", detail.list(R.id.similarList).rowText(0, R.id.posterTitle))
        assertTrue(panel.requests.any { it.startsWith("/3/tv/7001/similar?api_key=tmdb-demo-key") })
    }

    @Test fun `episodes - season tabs, the chosen season's episodes, an episode plays`() {
        // Season 2 in the extras must preselect the tab at position 1 and load that season's
        // episodes.
        val intent = Intent().withLogin().putExtra("seriesId", "801").putExtra("seriesTitle", "Il faro").putExtra("season", 2)
        val episodes = launch(EpisodesActivity::class.java, intent)
        waitFor("episodes") { episodes.list(R.id.episodeList).adapter != null }
        assertTrue(episodes.list(R.id.seasonTabs).row(1).isSelected)
        assertEquals("Il ritorno", episodes.list(R.id.episodeList).rowText(0, R.id.episodeTitle))
        // Tapping the first tab switches the list to season 1, whose two episodes are then
        // checked.
        episodes.list(R.id.seasonTabs).row(0).performClick()
        assertEquals(2, episodes.list(R.id.episodeList).adapter!!.itemCount)
        assertEquals("Episodio 2", episodes.list(R.id.episodeList).rowText(1, R.id.episodeSub))
        episodes.list(R.id.episodeList).row(1).performClick()
        val play = episodes.started()
        assertEquals("${panel.address}/series/demo/demo123/80102.mkv", play.getStringExtra("url"))
        assertEquals("Il faro - La tempesta", play.getStringExtra("title"))
    }
}
