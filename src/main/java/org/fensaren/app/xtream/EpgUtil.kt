package org.fensaren.app.xtream

/**
 * Find now-playing program (start <= now < end) plus upcoming programs.
 */
fun List<Program>.currentAndNext(nowEpoch: Long = System.currentTimeMillis() / 1000): Pair<Program?, List<Program>> {
    // Programs without a start sort last, after every dated program.
    val sorted = sortedBy { it.startEpoch ?: Long.MAX_VALUE }
    // Null when nothing airs now; callers show their own message for that.
    val current = sorted.firstOrNull { it.startEpoch != null && it.startEpoch <= nowEpoch && (it.endEpoch == null || nowEpoch < it.endEpoch) }
    val upcoming = current?.let { c -> sorted.drop(sorted.indexOf(c) + 1) } ?: sorted
    return current to upcoming
}
