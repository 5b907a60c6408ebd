package org.fensaren.app.xtream

/**
 * Film details from get_vod_info; every field defaults to an empty string.
 */
data class MovieInfo(
    val plot: String = "",
    val cast: String = "",
    val director: String = "",
    val genre: String = "",
    val releaseDate: String = "",
    val rating: String = "",
    val duration: String = "",
    val backdrop: String = "",
)
