package org.fensaren.app.tmdb

/**
 * A similar title; posterPath is null when TMDB has no poster.
 */
data class TmdbSimilar(
    val id: Int,
    val title: String,
    val posterPath: String?,
)
