package org.fensaren.app.tmdb

/**
 * A search or list hit; posterPath is null when TMDB has no poster.
 */
data class TmdbResult(
    val id: Int,
    val title: String,
    val posterPath: String?,
    val releaseYear: String,
)
