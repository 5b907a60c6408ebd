/*
 * Immutable value needing only streamId and name; extension defaults to mp4, others empty.
 */
package org.fensaren.app.xtream

data class Movie(
    val streamId: String,
    val name: String,
    val streamIcon: String = "",
    val categoryId: String = "",
    val rating: String = "",
    val extension: String = "mp4",
    val added: String = "",
)
