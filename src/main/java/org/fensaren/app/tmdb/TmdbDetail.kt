package org.fensaren.app.tmdb

/**
 * Film or series details with credits; director is empty and cast is empty when unknown.
 */
data class TmdbDetail(
    val tmdbId: Int,
    val title: String,
    val overview: String,
    val posterPath: String?,
    val backdropPath: String?,
    val genres: List<String>,
    val director: String,
    val cast: List<String>,
    val rating: Double,
    val releaseYear: String,
)
