package org.fensaren.app.xtream

/**
 * A series as get_series lists it; the detail page shows plot, cast, director, genre and rating.
 */
data class Series(
    val seriesId: String,
    val name: String,
    val cover: String,
    val categoryId: String,
    val plot: String,
    val cast: String,
    val director: String,
    val genre: String,
    val rating: String,
)
