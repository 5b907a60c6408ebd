/*
 * Round-trips LocalCatalogStore and MovieInfoCache through the app's files directory. Saved data
 * reads back equal, and clear removes the catalog, the movie info and the cache age. Files holding
 * invalid content read as absent rather than throwing.
 */
package org.fensaren.app

import java.io.File
import org.fensaren.app.data.LocalCatalogStore
import org.fensaren.app.data.MovieInfoCache
import org.fensaren.app.xtream.Movie
import org.fensaren.app.xtream.MovieInfo
import org.fensaren.app.xtream.Series
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StoreTest : AppTest() {

    @Test fun `the saved catalog and movie info read back, clear removes them and the cache age`() {
        // One film has every field set and one only id and name, so the default values must
        // survive the round trip too.
        val movies = listOf(Movie("1", "Uno", "http://img/1.jpg", "10", "7.1", "mkv", "1700000000"), Movie("2", "Due"))
        val series = listOf(Series("3", "Tre", "c.jpg", "20", "trama", "cast", "regia", "genere", "8"))
        LocalCatalogStore.saveMovies(app, movies)
        LocalCatalogStore.saveSeries(app, series)
        assertEquals(movies, LocalCatalogStore.loadMovies(app))
        assertEquals(series, LocalCatalogStore.loadSeries(app))
        // The cache age counts whole hours, so a save made just now reads 0.
        assertEquals(0L, LocalCatalogStore.cacheAgeHours(app))

        val info = MovieInfo("trama", "cast", "regia", "genere", "2020-01-01", "7", "01:30:00", "http://img/b.jpg")
        MovieInfoCache.put(app, "1", info)
        // Info stored through MovieInfoCache is read back through LocalCatalogStore, so both use
        // the same saved data.
        assertEquals(info, LocalCatalogStore.loadMovieInfo(app)["1"])

        LocalCatalogStore.clear(app)
        assertNull(LocalCatalogStore.loadMovies(app))
        assertNull(LocalCatalogStore.loadSeries(app))
        assertNull(LocalCatalogStore.cacheAgeHours(app))
        assertEquals(emptyMap<String, MovieInfo>(), LocalCatalogStore.loadMovieInfo(app))
    }

    @Test fun `a corrupt file reads as no catalog and as no movie info`() {
        // These are the store's file names; each one gets text that is neither valid JSON nor a
        // number.
        for (name in listOf("cached_movies.json", "cached_series.json", "cached_movie_info.json", "cache_meta.txt")) {
            File(app.filesDir, name).writeText("{non è json")
        }
        assertNull(LocalCatalogStore.loadMovies(app))
        assertNull(LocalCatalogStore.loadSeries(app))
        assertNull(LocalCatalogStore.cacheAgeHours(app))
        assertEquals(emptyMap<String, MovieInfo>(), LocalCatalogStore.loadMovieInfo(app))
    }
}
