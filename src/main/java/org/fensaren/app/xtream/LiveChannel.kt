/*
 * Immutable value needing only streamId and name; other fields default to empty.
 */
package org.fensaren.app.xtream

data class LiveChannel(
    val streamId: String,
    val name: String,
    val num: String = "",
    val streamIcon: String = "",
    val epgChannelId: String = "",
    val categoryId: String = "",
)
