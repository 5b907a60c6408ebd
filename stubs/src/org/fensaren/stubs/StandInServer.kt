// Stand-in for two servers that can't be had here: an Xtream Codes panel (player_api.php) and the
// TMDb API (/3/...). A small HTTP server on 127.0.0.1 that answers the calls XtreamClient and
// TmdbClient make, from two data files (stubs/data/panel.json and stubs/data/tmdb.json by default;
// the system properties stubs.panel and stubs.tmdb, or the constructor, name others).
package org.fensaren.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class StandInServer(
    panelFile: File = File(System.getProperty("stubs.panel", "stubs/data/panel.json")),
    tmdbFile: File = File(System.getProperty("stubs.tmdb", "stubs/data/tmdb.json")),
) {
    val panel = JSONObject(panelFile.readText())
    val tmdb = JSONObject(tmdbFile.readText())

    /** Path and query of every request received, in order. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** Guide times in the panel data are minutes relative to this moment. */
    private val startedAt = System.currentTimeMillis() / 1000
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Address to type in the login form, and the TMDb base to set as the tmdb.base property. */
    val address get() = "http://127.0.0.1:${server.address.port}"
    val tmdbBase get() = "$address/3"

    fun start(): StandInServer {
        server.createContext("/player_api.php") { answer(it) { q -> panelAnswer(q) } }
        server.createContext("/3/") { answer(it) { q -> tmdbAnswer(it.requestURI.path.removePrefix("/3"), q) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange, handler: (Map<String, String>) -> Pair<Int, Any>) {
        requests += exchange.requestURI.toString()
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val (code, body) = try {
            handler(query)
        } catch (e: Exception) {
            500 to JSONObject().put("error", e.toString())
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    // ---------- Xtream Codes panel ----------

    private fun panelAnswer(q: Map<String, String>): Pair<Int, Any> {
        if (q["username"] != panel.getString("username") || q["password"] != panel.getString("password")) {
            return 200 to JSONObject().put("user_info", JSONObject().put("auth", 0))
        }
        fun byCategory(key: String) = filter(panel.getJSONArray(key)) {
            q["category_id"].isNullOrEmpty() || it.optString("category_id") == q["category_id"]
        }
        val body: Any = when (q["action"]) {
            null -> JSONObject().put("user_info", JSONObject(panel.getJSONObject("user_info").toString())
                .put("auth", 1).put("username", q["username"]))
            "get_live_categories" -> panel.getJSONArray("live_categories")
            "get_vod_categories" -> panel.getJSONArray("vod_categories")
            "get_series_categories" -> panel.getJSONArray("series_categories")
            "get_live_streams" -> byCategory("live_streams")
            "get_vod_streams" -> byCategory("vod_streams")
            "get_series" -> byCategory("series")
            "get_vod_info" -> JSONObject().put("info", panel.getJSONObject("vod_info").optJSONObject(q["vod_id"].orEmpty()) ?: JSONObject())
            "get_series_info" -> JSONObject().put("episodes", panel.getJSONObject("series_episodes").optJSONObject(q["series_id"].orEmpty()) ?: JSONObject())
            "get_simple_data_table" -> JSONObject().put("epg_listings", listings(q["stream_id"].orEmpty()))
            else -> return 400 to JSONObject().put("error", "unknown action")
        }
        return 200 to body
    }

    /** The channel's guide as a panel sends it: base64 texts, local times and their timestamps. */
    private fun listings(streamId: String): JSONArray {
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY)
        val b64 = Base64.getEncoder()
        val out = JSONArray()
        val entries = panel.getJSONObject("epg").optJSONArray(streamId) ?: JSONArray()
        for (i in 0 until entries.length()) {
            val e = entries.getJSONObject(i)
            val start = startedAt + e.getLong("start_min") * 60
            val end = startedAt + e.getLong("end_min") * 60
            out.put(JSONObject()
                .put("title", b64.encodeToString(e.getString("title").toByteArray()))
                .put("description", b64.encodeToString(e.getString("description").toByteArray()))
                .put("start", fmt.format(Date(start * 1000))).put("end", fmt.format(Date(end * 1000)))
                .put("start_timestamp", start.toString()).put("stop_timestamp", end.toString())
                .put("has_archive", 0))
        }
        return out
    }

    // ---------- TMDb ----------

    private fun tmdbAnswer(path: String, q: Map<String, String>): Pair<Int, Any> {
        if (q["api_key"] != tmdb.getString("api_key")) {
            return 401 to JSONObject().put("status_code", 7).put("status_message", "Invalid API key")
        }
        val movies = tmdb.getJSONArray("movies")
        val tv = tmdb.getJSONArray("tv")
        val query = q["query"].orEmpty().lowercase()
        val parts = path.trim('/').split("/")
        fun results(list: JSONArray) = JSONObject().put("results", list)
        fun withId(list: JSONArray, id: String) = filter(list) { it.optString("id") == id }
        fun byIds(list: JSONArray, ids: JSONArray?) = filter(list) { o ->
            ids != null && (0 until ids.length()).any { ids.getInt(it) == o.getInt("id") }
        }
        fun withGenre(list: JSONArray) = filter(list) { o ->
            val g = o.getJSONArray("genres")
            (0 until g.length()).any { g.getJSONObject(it).optString("id") == q["with_genres"] }
        }
        val body: Any = when {
            // Only api_key, query and with_genres are read here, so language or page parameters
            // change nothing. Each search answer carries only results, with every match at once,
            // unlike TMDb, which pages results and adds page and total counts.
            path == "/search/movie" -> results(filter(movies) { it.getString("title").lowercase().contains(query) })
            path == "/search/tv" -> results(filter(tv) { it.getString("name").lowercase().contains(query) })
            path == "/search/person" -> results(filter(tmdb.getJSONArray("people")) { it.getString("name").lowercase().contains(query) })
            path == "/discover/movie" -> results(withGenre(movies))
            path == "/discover/tv" -> results(withGenre(tv))
            path == "/genre/movie/list" -> JSONObject().put("genres", tmdb.getJSONArray("movie_genres"))
            path == "/genre/tv/list" -> JSONObject().put("genres", tmdb.getJSONArray("tv_genres"))
            // Any third path segment, credits included, gets the similar list. The stored object
            // is returned as is whatever append_to_response asks for, unlike TMDb, which serves
            // each sub-resource on its own path.
            parts.size in 2..3 && parts[0] in listOf("movie", "tv") -> {
                val list = if (parts[0] == "movie") movies else tv
                val item = withId(list, parts[1]).optJSONObject(0) ?: return 404 to JSONObject().put("status_code", 34)
                if (parts.size == 2) item else results(byIds(list, item.optJSONArray("similar")))
            }
            parts.size == 3 && parts[0] == "person" -> {
                val person = withId(tmdb.getJSONArray("people"), parts[1]).optJSONObject(0)
                    ?: return 404 to JSONObject().put("status_code", 34)
                val cast = if (parts[2] == "movie_credits") byIds(movies, person.optJSONArray("movie_cast"))
                else byIds(tv, person.optJSONArray("tv_cast"))
                // Person credits carry only a cast array, and any segment other than movie_credits
                // gets the TV list; TMDb also returns crew and the id.
                JSONObject().put("cast", cast)
            }
            else -> return 404 to JSONObject().put("status_code", 34)
        }
        return 200 to body
    }

    private fun filter(list: JSONArray, keep: (JSONObject) -> Boolean): JSONArray {
        val out = JSONArray()
        for (i in 0 until list.length()) list.getJSONObject(i).takeIf(keep)?.let { out.put(it) }
        return out
    }
}
