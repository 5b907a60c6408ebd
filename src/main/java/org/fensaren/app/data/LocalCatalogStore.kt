/*
 * Saves the movie list, the series list and a map of movie details keyed by stream id as JSON text
 * in the app's files directory, and reads them back into model objects. Saving either list also
 * writes the current time in milliseconds to the meta file. cacheAgeHours turns that time into an
 * age, so the age reflects whichever list was saved last. Saving the movie-detail map leaves that
 * time alone. All file access goes through writeFile and readFile, which swallow I/O errors, and
 * the loaders turn a missing, unreadable or malformed file into null or an empty map instead of
 * throwing.
 */
package org.fensaren.app.data

import android.content.Context
import java.io.File
import org.fensaren.app.xtream.Movie
import org.fensaren.app.xtream.MovieInfo
import org.fensaren.app.xtream.Series
import org.json.JSONArray
import org.json.JSONObject

/** Persists the catalog as local JSON files in the app's files directory. */
object LocalCatalogStore {

    /**
     * File names under context.filesDir; clear deletes these three and MOVIE_INFO_FILE, so any new
     * cache file must be added there as well.
     */
    private const val MOVIES_FILE = "cached_movies.json"
    private const val SERIES_FILE = "cached_series.json"
    private const val META_FILE   = "cache_meta.txt"

    // ── Movies ─────────────────────────────────────────────────────────────

    fun saveMovies(context: Context, movies: List<Movie>) {
        // Each movie becomes one JSON object whose keys must match the ones loadMovies reads back.
        val arr = JSONArray()
        movies.forEach { m ->
            arr.put(JSONObject().apply {
                put("streamId",   m.streamId)
                put("name",       m.name)
                put("streamIcon", m.streamIcon)
                put("categoryId", m.categoryId)
                put("rating",     m.rating)
                put("extension",  m.extension)
                put("added",      m.added)
            })
        }
        writeFile(context, MOVIES_FILE, arr.toString())
        // writeFile reports no failure, so the timestamp is refreshed even when the list write
        // above did not succeed.
        touchMeta(context)
    }

    /**
     * Null means no usable cache, which a caller can tell apart from an empty list that was saved
     * earlier.
     */
    fun loadMovies(context: Context): List<Movie>? {
        val text = readFile(context, MOVIES_FILE) ?: return null
        return try {
            // A non-array text, or any element that is not an object, throws inside the try, and
            // the whole load returns null rather than a partial list.
            val arr = JSONArray(text)
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                // optString gives an empty string for a missing key, except extension, which falls
                // back to mp4, so a file lacking a field still loads.
                Movie(
                    streamId   = o.optString("streamId"),
                    name       = o.optString("name"),
                    streamIcon = o.optString("streamIcon"),
                    categoryId = o.optString("categoryId"),
                    rating     = o.optString("rating"),
                    extension  = o.optString("extension", "mp4"),
                    added      = o.optString("added"),
                )
            }
        } catch (_: Exception) { null }
    }

    // ── Series ─────────────────────────────────────────────────────────────

    fun saveSeries(context: Context, series: List<Series>) {
        val arr = JSONArray()
        series.forEach { s ->
            arr.put(JSONObject().apply {
                put("seriesId",   s.seriesId)
                put("name",       s.name)
                put("cover",      s.cover)
                put("categoryId", s.categoryId)
                put("plot",       s.plot)
                put("cast",       s.cast)
                put("director",   s.director)
                put("genre",      s.genre)
                put("rating",     s.rating)
            })
        }
        // Shares the meta timestamp with saveMovies, so saving series alone also resets the age of
        // the movie cache.
        writeFile(context, SERIES_FILE, arr.toString())
        touchMeta(context)
    }

    fun loadSeries(context: Context): List<Series>? {
        val text = readFile(context, SERIES_FILE) ?: return null
        return try {
            val arr = JSONArray(text)
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                Series(
                    seriesId   = o.optString("seriesId"),
                    name       = o.optString("name"),
                    cover      = o.optString("cover"),
                    categoryId = o.optString("categoryId"),
                    plot       = o.optString("plot"),
                    cast       = o.optString("cast"),
                    director   = o.optString("director"),
                    genre      = o.optString("genre"),
                    rating     = o.optString("rating"),
                )
            }
        } catch (_: Exception) { null }
    }

    // ── MovieInfo ──────────────────────────────────────────────────────────

    private const val MOVIE_INFO_FILE = "cached_movie_info.json"

    /**
     * Stores the whole map as one JSON object keyed by stream id and rewrites the file on each
     * call; the meta timestamp is not touched, so these saves do not affect cacheAgeHours.
     */
    fun saveMovieInfo(context: Context, cache: Map<String, MovieInfo>) {
        val obj = JSONObject()
        cache.forEach { (id, info) ->
            obj.put(id, JSONObject().apply {
                put("plot",        info.plot)
                put("cast",        info.cast)
                put("director",    info.director)
                put("genre",       info.genre)
                put("releaseDate", info.releaseDate)
                put("rating",      info.rating)
                put("duration",    info.duration)
                put("backdrop",    info.backdrop)
            })
        }
        writeFile(context, MOVIE_INFO_FILE, obj.toString())
    }

    /**
     * Never returns null: a missing, unreadable or malformed file yields an empty map, so a
     * corrupt details file behaves like an empty cache.
     */
    fun loadMovieInfo(context: Context): Map<String, MovieInfo> {
        val text = readFile(context, MOVIE_INFO_FILE) ?: return emptyMap()
        return try {
            val obj = JSONObject(text)
            // Each top-level key is a stream id whose value must be an object; one non-object
            // value throws and empties the whole result.
            obj.keys().asSequence().associate { id ->
                val o = obj.getJSONObject(id)
                id to MovieInfo(
                    plot        = o.optString("plot"),
                    cast        = o.optString("cast"),
                    director    = o.optString("director"),
                    genre       = o.optString("genre"),
                    releaseDate = o.optString("releaseDate"),
                    rating      = o.optString("rating"),
                    duration    = o.optString("duration"),
                    backdrop    = o.optString("backdrop"),
                )
            }
        } catch (_: Exception) { emptyMap() }
    }

    // ── Cache age ──────────────────────────────────────────────────────────

    /** Returns age of the catalog cache in hours, or null if it is missing or unreadable. */
    fun cacheAgeHours(context: Context): Long? {
        // Any non-numeric content gives null, the same as a missing file.
        val raw = readFile(context, META_FILE)?.trim() ?: return null
        val saved = raw.toLongOrNull() ?: return null
        // Integer division truncates: a save 90 minutes ago (5,400,000 ms) gives 1, and any age
        // under an hour gives 0.
        return (System.currentTimeMillis() - saved) / 3_600_000L
    }

    /**
     * The result of delete is ignored, so clearing an already empty cache does nothing; the
     * in-memory map in MovieInfoCache is not reset here.
     */
    fun clear(context: Context) {
        File(context.filesDir, MOVIES_FILE).delete()
        File(context.filesDir, SERIES_FILE).delete()
        File(context.filesDir, MOVIE_INFO_FILE).delete()
        File(context.filesDir, META_FILE).delete()
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    private fun touchMeta(context: Context) =
        writeFile(context, META_FILE, System.currentTimeMillis().toString())

    private fun writeFile(context: Context, name: String, content: String) {
        // Any exception, such as a full disk, is discarded, so callers cannot tell that a save
        // failed.
        try { File(context.filesDir, name).writeText(content) } catch (_: Exception) {}
    }

    /**
     * Returns null both for a missing file and for a failed read, and every loader treats either
     * one as no cache.
     */
    private fun readFile(context: Context, name: String): String? {
        val f = File(context.filesDir, name)
        if (!f.exists()) return null
        return try { f.readText() } catch (_: Exception) { null }
    }
}
