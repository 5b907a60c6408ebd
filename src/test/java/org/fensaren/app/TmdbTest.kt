/*
 * Checks TmdbClient against HTTP answers. The first test reads the default data set, whose key
 * check refuses a wrong key with 401. The second points the tmdb.base property at a server built
 * with serve, whose answers test the caps on list lengths and how empty image paths are read.
 */
package org.fensaren.app

import kotlinx.coroutines.runBlocking
import org.fensaren.app.tmdb.TmdbClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TmdbTest : AppTest() {

    /**
     * Runs a suspending call and returns its exception's message, or null when it completes.
     */
    private fun failure(block: suspend () -> Unit): String? = runBlocking {
        try { block(); null } catch (e: Exception) { e.message }
    }

    @Test fun `TMDb look-ups return what the API answered`() = runBlocking {
        val tmdb = TmdbClient("tmdb-demo-key")
        val film = tmdb.movieDetail(9001)
        assertEquals(listOf("La lunga estate", "Anna Verdi", "2019", "/lunga-estate.jpg", "/lunga-estate-bg.jpg"),
            listOf(film.title, film.director, film.releaseYear, film.posterPath, film.backdropPath))
        assertEquals(listOf("Giulia Neri", "Marco Bianchi"), film.cast)
        assertEquals(listOf("Dramma"), film.genres)
        assertEquals(7.4, film.rating, 0.0)
        val show = tmdb.tvDetail(7001)
        assertEquals(listOf("Il faro", "Anna Verdi", "2022"), listOf(show.title, show.director, show.releaseYear))
        assertNull(show.posterPath)

        assertEquals(listOf("La lunga estate", "Risate in famiglia"), tmdb.searchPersonWorks("marco bianchi", true).map { it.title })
        assertEquals(listOf("Il faro"), tmdb.searchPersonWorks("Sara Blu", false).map { it.title })
        assertEquals(listOf(9003), tmdb.moviesByGenre(35).map { it.id })
        assertEquals(listOf("Il faro"), tmdb.tvByGenre(9648).map { it.title })
        assertEquals(mapOf(18 to "Dramma", 35 to "Commedia"), tmdb.movieGenres())
        assertEquals(mapOf(9648 to "Mistero"), tmdb.tvGenres())
        assertEquals("https://image.tmdb.org/t/p/w500/lunga-estate.jpg", tmdb.posterUrl(film.posterPath))
        assertEquals("https://image.tmdb.org/t/p/w1280/lunga-estate-bg.jpg", tmdb.backdropUrl(film.backdropPath))
        assertEquals("TMDB: errore 401", failure { TmdbClient("chiave-sbagliata").movieGenres() })
    }

    @Test fun `caps on cast, similar titles and works, posters given as null or blank read as none`() = runBlocking {
        // Each item has both name and title plus a poster, so one list can serve as cast, similar
        // films or person credits; extra goes inside each object.
        fun names(n: Int, extra: String = "") = (1..n).joinToString(",") { """{"id":$it,"name":"N$it","title":"T$it","poster_path":"/p$it.jpg"$extra}""" }
        System.setProperty("tmdb.base", serve { uri ->
            200 to when {
                // poster_path holds the text null and backdrop_path is empty, and both must read
                // as no image; the 8 cast members are cut to 6.
                uri.startsWith("/movie/1?") -> """{"id":1,"title":"F","poster_path":"null","backdrop_path":"","credits":{"cast":[${names(8)}],"crew":[]}}"""
                uri.startsWith("/tv/2?") -> """{"id":2,"name":"S","created_by":[],"credits":{"cast":[],"crew":[{"job":"Director","name":"R"}]}}"""
                "/similar" in uri -> """{"results":[{"id":0,"title":"Senza locandina","poster_path":null},${names(14)}]}"""
                uri.startsWith("/search/person") -> """{"results":[{"id":4,"name":"P"}]}"""
                else -> """{"cast":[${names(35)}]}"""
            }
        })
        val tmdb = TmdbClient("k")
        val film = tmdb.movieDetail(1)
        assertEquals((1..6).map { "N$it" }, film.cast)
        assertEquals(listOf(null, null), listOf(film.posterPath, film.backdropPath))
        // The show has no creators and only a crew Director, yet its director must read as empty.
        assertEquals("", tmdb.tvDetail(2).director)
        val similar = tmdb.similarMovies(1)
        assertEquals(12, similar.size)
        assertNull(similar.first().posterPath)
        assertEquals(listOf("", ""), listOf(tmdb.posterUrl(null), tmdb.backdropUrl(" ")))
        assertEquals(30, tmdb.searchPersonWorks("P", true).size)
    }
}
