package org.fensaren.app.xtream

/**
 * Find now-playing program (start <= now < end) plus upcoming programs.
 */
fun List<Program>.currentAndNext(nowEpoch: Long = System.currentTimeMillis() / 1000): Pair<Program?, List<Program>> {
    // Programs without a start sort last, after every dated program.
    val sorted = this.sortedBy { it.startEpoch ?: Long.MAX_VALUE }
    // Fallbacks: the latest program already started, then the earliest when all start later.
    val current = sorted.firstOrNull { it.startEpoch != null && it.startEpoch!! <= nowEpoch && (it.endEpoch == null || nowEpoch < it.endEpoch!!) }
        ?: sorted.lastOrNull { (it.startEpoch ?: Long.MAX_VALUE) <= nowEpoch }
        ?: sorted.firstOrNull()
    val upcoming = current?.let { c -> sorted.drop(sorted.indexOf(c) + 1) } ?: sorted
    return current to upcoming
}
