/*
 * Checks XtreamClient against answers from serve. Each login outcome must map to its exception
 * class and message. A parsing test covers stream URLs, differently wrapped category lists, season
 * maps and guide entries. Each login case gets its own server; the parsing test's server picks its
 * answer by the action in the URI.
 */
package org.fensaren.app

import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.fensaren.app.xtream.Category
import org.fensaren.app.xtream.LiveChannel
import org.fensaren.app.xtream.XtreamClient
import org.junit.Assert.assertEquals
import org.junit.Test

class XtreamClientTest : AppTest() {

    /**
     * Returns the status of a successful login, or the exception's simple class name and message.
     */
    private fun loginAnswer(code: Int, body: String): String = runBlocking {
        try {
            XtreamClient(serve { code to body }, "u", "p").login().status
        } catch (e: Exception) {
            "${e.javaClass.simpleName}: ${e.message}"
        }
    }

    @Test fun `login refuses each bad answer with its message and accepts auth as true, 1 or "1"`() {
        // An object without user_info counts as wrong credentials, while a JSON array counts as an
        // unexpected answer.
        assertEquals("AuthError: Utente o password errati", loginAnswer(200, "{}"))
        assertEquals("AuthError: Risposta di login inattesa", loginAnswer(200, "[]"))
        assertEquals("AuthError: Account disabilitato", loginAnswer(200, """{"user_info":{"auth":0,"message":"Account disabilitato"}}"""))
        assertEquals("AuthError: Abbonamento expired", loginAnswer(200, """{"user_info":{"auth":1,"status":"Expired"}}"""))
        // The HTTP code is checked first: a 503 fails even though its body would authenticate.
        assertEquals("XtreamError: Errore server: 503", loginAnswer(503, """{"user_info":{"auth":1}}"""))
        assertEquals("XtreamError: Risposta non valida: l'indirizzo non sembra un pannello Xtream",
            loginAnswer(200, "<html><body>Benvenuto</body></html>"))
        for (auth in listOf("true", "1", "\"1\"")) {
            assertEquals("Active", loginAnswer(200, """{"user_info":{"auth":$auth,"status":"Active"}}"""))
        }
    }

    @Test fun `parsing - server address, wrapped lists, blank names, season keys, guide times and texts`() = runBlocking {
        // Locale.ITALY fixes only the language; parsing uses the JVM's default time zone, so the
        // expected epochs follow that zone.
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY)
        val address = serve { uri ->
            200 to when {
                "get_live_categories" in uri -> """[{"category_id":"1","category_name":" "}]"""
                "get_vod_categories" in uri -> """{"data":[{"id":"5","name":"Film"}]}"""
                "get_series_categories" in uri -> """{"categories":[{"id":"6"}]}"""
                "get_series_info" in uri -> """{"episodes":{"2":[{"id":"9","episode_num":3,"title":"T","container_extension":""}],"speciali":[{"id":"8"}]}}"""
                else -> """{"epg_listings":[
                    {"title":"R2F0dG8=","description":"Meteo!","start":"2026-01-01 09:00:00","start_timestamp":"1700000000","end":"2026-01-01 11:00:00"},
                    {"title":"","description":"","start":"2026-01-01 10:00:00","end":"domani","stop_timestamp":"x"}]}"""
            }
        }
        val client = XtreamClient(address.removePrefix("http://") + "/", "u", "p")
        assertEquals("$address/live/u/p/7.m3u8", client.liveUrl(LiveChannel("7", "Sette")))
        assertEquals("$address/live/u/p/7.ts", client.liveUrl(LiveChannel("7", "Sette"), preferHls = false))
        // A blank name becomes the default name, and a list wrapped in data with id and name keys
        // is read. A categories wrapper holding a nameless entry gives an empty list.
        assertEquals(listOf(Category("1", "Senza nome")), client.liveCategories())
        assertEquals(listOf(Category("5", "Film")), client.vodCategories())
        assertEquals(emptyList<Category>(), client.seriesCategories())

        val seasons = client.seriesEpisodes("1")
        // Only the numeric season key is kept, so speciali is left out, and an empty
        // container_extension gives mp4 in the URL.
        assertEquals(listOf(2), seasons.keys.toList())
        assertEquals(3, seasons.getValue(2).single().episodeNum)
        assertEquals("$address/series/u/p/9.mp4", client.episodeUrl(seasons.getValue(2).single()))

        val (first, second) = client.channelEpg("101")
        // The first entry's start comes from start_timestamp; with no stop_timestamp, its end is
        // parsed from the end text.
        assertEquals(listOf("Gatto", "Meteo!", 1700000000L), listOf(first.title, first.description, first.startEpoch))
        assertEquals(fmt.parse("2026-01-01 11:00:00")!!.time / 1000, first.endEpoch)
        // The second entry's start is parsed from its text. An end of domani with a stop_timestamp
        // of x gives no end, and the empty title becomes the default.
        assertEquals(listOf("Senza titolo", fmt.parse("2026-01-01 10:00:00")!!.time / 1000, null),
            listOf(second.title, second.startEpoch, second.endEpoch))
    }
}
