package org.fensaren.app.xtream

/**
 * One guide entry; start and end are epoch seconds, null when the panel gives none.
 */
data class Program(
    val title: String,
    val description: String,
    val startEpoch: Long?,
    val endEpoch: Long?,
    val hasArchive: Boolean,
)
