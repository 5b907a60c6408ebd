/*
 * Wraps the TMDB v3 REST API behind suspend functions that return the app's own result types.
 * Every public lookup builds a path and query map and calls the private get, which performs a
 * blocking OkHttp request on Dispatchers.IO and returns the parsed JSON. The private parse helpers
 * then turn the "results", "genres" or detail fields into TmdbResult, TmdbSimilar, TmdbDetail or a
 * genre map. The only state shared across calls is the single OkHttpClient and the API key.
 * searchPersonWorks is the only method that chains two requests, using the id found by the first.
 */
package org.fensaren.app.tmdb

import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

/**
 * Client TMDB v3.
 */
class TmdbClient(private val apiKey: String) {

    /**
     * One client with 10-second connect and read timeouts, reused by every request so that
     * connections are pooled.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    companion object {
        const val IMG_BASE = "https://image.tmdb.org/t/p/w500"
        const val BACKDROP_BASE = "https://image.tmdb.org/t/p/w1280"
        // A getter rather than a stored value, so the system property "tmdb.base" is read again on
        // every request and can change the endpoint at runtime.
        private val BASE get() = System.getProperty("tmdb.base", "https://api.themoviedb.org/3")
    }

    /**
     * Only checks that the key has non-whitespace characters; nothing else in the class calls this
     * before sending a request.
     */
    fun isConfigured(): Boolean = apiKey.isNotBlank()

    private suspend fun get(path: String, params: Map<String, String> = emptyMap()): JSONObject =
        withContext(Dispatchers.IO) {
            // Only values are URL-encoded, so a space becomes "+"; keys are inserted as written.
            val qs = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
            // The key and the Italian language are always sent; with query "La dolce vita" the URL
            // ends "/search/movie?api_key=…&language=it-IT&query=La+dolce+vita".
            val url = "$BASE$path?api_key=$apiKey&language=it-IT" + if (qs.isEmpty()) "" else "&$qs"
            val req = Request.Builder().url(url).build()
            // use closes the response even when the status check below throws.
            http.newCall(req).execute().use { resp ->
                val body = resp.body?.string() ?: "{}"
                // The body is read before the status check and dropped on failure, so the
                // exception carries only the HTTP code, for example "TMDB: errore 401".
                if (!resp.isSuccessful) throw Exception("TMDB: errore ${resp.code}")
                // Throws JSONException if the body is not a JSON object, including when a missing
                // body was replaced by "{}" and then left empty.
                JSONObject(body)
            }
        }

    suspend fun searchMovie(title: String): TmdbResult? {
        val json = get("/search/movie", mapOf("query" to title))
        // A response without "results" and an empty array both give null, so the caller cannot
        // tell "no match" from an unexpected payload.
        val results = json.optJSONArray("results") ?: return null
        if (results.length() == 0) return null
        // Only the first hit is used, so the result depends on TMDB's own ranking.
        val r = results.getJSONObject(0)
        // The text "null" is filtered because org.json's optString turns a JSON null into that
        // string; take(4) keeps the year, e.g. "1999-10-15" gives "1999", and an empty date gives
        // "".
        return TmdbResult(
            id          = r.optInt("id"),
            title       = r.optString("title"),
            posterPath  = r.optString("poster_path").takeIf { it.isNotBlank() && it != "null" },
            releaseYear = r.optString("release_date", "").take(4)
        )
    }

    suspend fun searchTvShow(title: String): TmdbResult? {
        val json = get("/search/tv", mapOf("query" to title))
        val results = json.optJSONArray("results") ?: return null
        if (results.length() == 0) return null
        val r = results.getJSONObject(0)
        return TmdbResult(
            id          = r.optInt("id"),
            title       = r.optString("name"),
            posterPath  = r.optString("poster_path").takeIf { it.isNotBlank() && it != "null" },
            releaseYear = r.optString("first_air_date", "").take(4)
        )
    }

    suspend fun movieDetail(tmdbId: Int): TmdbDetail {
        // append_to_response folds the credits into the same reply, so parseDetail finds a
        // "credits" object without a second request.
        val d = get("/movie/$tmdbId", mapOf("append_to_response" to "credits"))
        return parseDetail(d, isMovie = true)
    }

    suspend fun tvDetail(tmdbId: Int): TmdbDetail {
        val d = get("/tv/$tmdbId", mapOf("append_to_response" to "credits"))
        return parseDetail(d, isMovie = false)
    }

    /**
     * Film simili da TMDB (/movie/{id}/similar).
     */
    suspend fun similarMovies(tmdbId: Int): List<TmdbSimilar> {
        val json = get("/movie/$tmdbId/similar")
        return parseSimilar(json)
    }

    suspend fun similarTvShows(tmdbId: Int): List<TmdbSimilar> {
        val json = get("/tv/$tmdbId/similar")
        return parseSimilar(json)
    }

    private fun parseSimilar(json: JSONObject): List<TmdbSimilar> {
        val results = json.optJSONArray("results") ?: return emptyList()
        val list = mutableListOf<TmdbSimilar>()
        // Caps the list at 12 entries whatever the page holds.
        for (i in 0 until minOf(results.length(), 12)) {
            val r = results.getJSONObject(i)
            list.add(
                TmdbSimilar(
                    id = r.optInt("id"),
                    title = r.optString("title", r.optString("name")),
                    posterPath = r.optString("poster_path").takeIf { it.isNotBlank() && it != "null" }
                )
            )
        }
        return list
    }

    /**
     * Returns an empty string rather than null for a missing path, so callers must test for ""
     * before loading an image.
     */
    fun posterUrl(path: String?): String =
        if (path.isNullOrBlank()) "" else "$IMG_BASE$path"

    fun backdropUrl(path: String?): String =
        if (path.isNullOrBlank()) "" else "$BACKDROP_BASE$path"

    // ── Esplora per persona (regista / interprete) ───────────────────────────

    /**
     * Cerca una persona su TMDB e restituisce i titoli in cui compare come interprete (cast),
     * film o serie a seconda di isMovie.
     */
    suspend fun searchPersonWorks(personName: String, isMovie: Boolean): List<TmdbResult> {
        // 1. cerca la persona
        val search = get("/search/person", mapOf("query" to personName))
        val people = search.optJSONArray("results") ?: return emptyList()
        if (people.length() == 0) return emptyList()
        // The first person match is taken; if it has no "id", optInt gives 0 and the second
        // request asks for person 0.
        val person = people.getJSONObject(0)
        val personId = person.optInt("id")

        // 2. crediti come interprete (film o serie)
        val path = if (isMovie) "/person/$personId/movie_credits" else "/person/$personId/tv_credits"
        val credits = get(path)
        val cast = credits.optJSONArray("cast") ?: return emptyList()
        val results = mutableListOf<TmdbResult>()
        // At most 30 cast credits are kept, in the order TMDB returns them.
        for (i in 0 until minOf(cast.length(), 30)) {
            val r = cast.getJSONObject(i)
            results += TmdbResult(
                id          = r.optInt("id"),
                title       = r.optString("title", r.optString("name")),
                posterPath  = r.optString("poster_path").takeIf { it.isNotBlank() && it != "null" },
                releaseYear = r.optString("release_date", r.optString("first_air_date", "")).take(4)
            )
        }
        return results
    }

    // ── Esplora per genere ────────────────────────────────────────────────────

    /**
     * Titoli per genere. genreId = id TMDB del genere.
     * Restituisce i film di quel genere; per le serie usare tvByGenre().
     */
    suspend fun moviesByGenre(genreId: Int): List<TmdbResult> {
        // Only the first page of results that TMDB returns is read, and parseDiscover applies no
        // cap.
        val json = get("/discover/movie", mapOf("with_genres" to genreId.toString()))
        return parseDiscover(json)
    }

    suspend fun tvByGenre(genreId: Int): List<TmdbResult> {
        val json = get("/discover/tv", mapOf("with_genres" to genreId.toString()))
        return parseDiscover(json)
    }

    /** Lista generi disponibili per film (stessa struttura per serie) */
    suspend fun movieGenres(): Map<Int, String> {
        val json = get("/genre/movie/list")
        return parseGenres(json)
    }

    suspend fun tvGenres(): Map<Int, String> {
        val json = get("/genre/tv/list")
        return parseGenres(json)
    }

    private fun parseGenres(json: JSONObject): Map<Int, String> {
        val arr = json.optJSONArray("genres") ?: return emptyMap()
        val map = mutableMapOf<Int, String>()
        for (i in 0 until arr.length()) {
            val g = arr.getJSONObject(i)
            // If an id appears twice, the later name overwrites the earlier one.
            map[g.optInt("id")] = g.optString("name")
        }
        return map
    }

    private fun parseDiscover(json: JSONObject): List<TmdbResult> {
        val results = json.optJSONArray("results") ?: return emptyList()
        val list = mutableListOf<TmdbResult>()
        for (i in 0 until results.length()) {
            val r = results.getJSONObject(i)
            list += TmdbResult(
                id          = r.optInt("id"),
                title       = r.optString("title", r.optString("name")),
                posterPath  = r.optString("poster_path").takeIf { it.isNotBlank() && it != "null" },
                releaseYear = r.optString("release_date", r.optString("first_air_date", "")).take(4)
            )
        }
        return list
    }

    // ── Private parsers ───────────────────────────────────────────────────────

    private fun parseDetail(d: JSONObject, isMovie: Boolean): TmdbDetail {
        val genresArr = d.optJSONArray("genres")
        val genres = mutableListOf<String>()
        if (genresArr != null) for (i in 0 until genresArr.length())
            genres.add(genresArr.getJSONObject(i).optString("name"))

        val credits = d.optJSONObject("credits")
        var director = ""
        val cast = mutableListOf<String>()
        if (credits != null) {
            val crew = credits.optJSONArray("crew")
            // For movies the director is the first crew member whose job is exactly "Director";
            // the loop stops at that match.
            if (crew != null && isMovie) {
                for (i in 0 until crew.length()) {
                    val m = crew.getJSONObject(i)
                    if (m.optString("job") == "Director") { director = m.optString("name"); break }
                }
            } else if (!isMovie) {
                // For series the first "created_by" entry fills the director field; it is read
                // from the top level of the detail, but only when a credits object is present.
                d.optJSONArray("created_by")?.let { if (it.length() > 0) director = it.getJSONObject(0).optString("name") }
            }
            credits.optJSONArray("cast")?.let { c ->
                for (i in 0 until minOf(c.length(), 6)) {
                    cast.add(c.getJSONObject(i).optString("name"))
                }
            }
        }

        return TmdbDetail(
            tmdbId      = d.optInt("id"),
            title       = d.optString(if (isMovie) "title" else "name"),
            overview    = d.optString("overview"),
            posterPath  = d.optString("poster_path").takeIf { it.isNotBlank() && it != "null" },
            backdropPath= d.optString("backdrop_path").takeIf { it.isNotBlank() && it != "null" },
            genres      = genres,
            director    = director,
            cast        = cast,
            rating      = d.optDouble("vote_average", 0.0),
            releaseYear = d.optString(if (isMovie) "release_date" else "first_air_date", "")
                           .take(4)
        )
    }
}
