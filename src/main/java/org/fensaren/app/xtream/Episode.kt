/*
 * Immutable value with required identifiers and title; extension defaults to mp4.
 */
package org.fensaren.app.xtream

data class Episode(
    val id: String,
    val episodeNum: Int,
    val title: String,
    val season: Int,
    val extension: String = "mp4",
)
