/*
 * Checks how currentAndNext picks the programme airing at a given epoch second from an unsorted
 * guide, and what follows it. The guide includes an entry without times and cases where nothing
 * airs.
 */
package org.fensaren.app

import org.fensaren.app.xtream.Program
import org.fensaren.app.xtream.currentAndNext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class EpgUtilTest {

    /**
     * Builds a guide entry with an empty description and no archive.
     */
    private fun p(title: String, start: Long?, end: Long?) = Program(title, "", start, end, false)

    @Test fun `the programme airing now is current, the later ones follow, nothing airing gives none`() {
        val guide = listOf(p("dopo", 200, null), p("prima", 0, 100), p("ora", 100, 200), p("senza orario", null, null))
        // At 150 only the 100–200 entry airs. The earlier entry is dropped, and the later one and
        // the untimed one follow, in their list order.
        assertEquals(p("ora", 100, 200) to listOf(p("dopo", 200, null), p("senza orario", null, null)), guide.currentAndNext(150))
        // An entry with a start but no end still counts as airing long after it began.
        assertEquals(p("dopo", 200, null), guide.currentAndNext(5000).first)

        val ended = listOf(p("finito", 0, 100), p("anche finito", 100, 200))
        // Once every entry has ended, or none has begun yet, there is no current programme.
        assertNull(ended.currentAndNext(300).first)
        assertNull(listOf(p("non ancora", 500, 600)).currentAndNext(300).first)
    }
}
