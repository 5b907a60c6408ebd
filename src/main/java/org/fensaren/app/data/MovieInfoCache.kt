/*
 * Keeps movie details in memory by stream id, fills the map from LocalCatalogStore on first use
 * and writes the whole map back on every put.
 */
package org.fensaren.app.data

import android.content.Context
import org.fensaren.app.xtream.MovieInfo

/** In-memory cache of MovieInfo by stream id, loaded from and saved to LocalCatalogStore. */
object MovieInfoCache {
    private val cache = LinkedHashMap<String, MovieInfo>()

    fun get(context: Context, streamId: String): MovieInfo? {
        ensureLoaded(context)
        return cache[streamId]
    }
    fun put(context: Context, streamId: String, info: MovieInfo) {
        ensureLoaded(context)
        cache[streamId] = info
        LocalCatalogStore.saveMovieInfo(context, cache)
    }
    fun has(context: Context, streamId: String): Boolean {
        ensureLoaded(context)
        return streamId in cache
    }
    /**
     * Does not call ensureLoaded, so it reads 0 until get, put or has has loaded the file.
     */
    val size get() = cache.size

    private var loaded = false
    /**
     * Loads the file only once, so later changes to it are not seen.
     */
    private fun ensureLoaded(context: Context) {
        if (!loaded) {
            cache.putAll(LocalCatalogStore.loadMovieInfo(context))
            loaded = true
        }
    }
}
