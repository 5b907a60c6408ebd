package org.fensaren.app.xtream

/**
 * Only seriesId and name are required; other fields default to empty strings.
 */
data class Series(
    val seriesId: String,
    val name: String,
    val cover: String = "",
    val categoryId: String = "",
    val plot: String = "",
    val cast: String = "",
    val director: String = "",
    val genre: String = "",
    val rating: String = "",
)
