/*
 * Talks to an Xtream Codes style panel over HTTP. Every data call goes through api, which builds a
 * player_api.php query from the normalized server and the credentials, runs it on the IO
 * dispatcher and returns raw JSON. rows then flattens that JSON into objects for the per-kind
 * mappers. login must succeed before account is read, since only login assigns it. Playback URLs
 * are built locally from the same server, username and password, with no network call. EPG
 * listings are Base64-decoded, timed through parseEpgTime and sorted by start.
 */
package org.fensaren.app.xtream

import android.util.Base64
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/** Client Xtream Codes: account, categorie, canali, film, serie, guida TV. */
class XtreamClient(server: String, private val username: String, private val password: String) {

    private val server: String = normalizeServer(server)

    /**
     * One client serves every call from this instance; connecting may take up to 15 seconds and
     * each read up to 20.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    /**
     * Reading this before a successful login throws UninitializedPropertyAccessException, because
     * only login assigns it.
     */
    lateinit var account: Account
        private set

    // ---------- trasporto HTTP ----------

    private suspend fun api(action: String? = null, extra: Map<String, String> = emptyMap()): Any =
        withContext(Dispatchers.IO) {
            // With no action, the bare query returns the account object that login inspects.
            var url = "${server}/player_api.php?username=$username&password=$password"
            if (action != null) url += "&action=$action"
            // Entries with empty values are dropped, so the default categoryId "" sends no
            // category_id parameter at all.
            for ((k, v) in extra) if (v.isNotEmpty()) url += "&$k=$v"
            val request = Request.Builder().url(url).build()
            // use closes the response even when the status check or parsing below throws.
            http.newCall(request).execute().use { resp ->
                val body = resp.body?.string().orEmpty()
                // The body is read before the status check, so it is consumed in both cases.
                if (!resp.isSuccessful) throw XtreamError("Errore server: ${resp.code}")
                try {
                    val trimmed = body.trim()
                    // After trimming, a leading "[" selects JSONArray; anything else must parse as
                    // an object, so HTML or an empty body ends up in the catch.
                    if (trimmed.startsWith("[")) JSONArray(body) else JSONObject(body)
                } catch (e: Exception) {
                    // Every parse failure, whatever its cause, surfaces as this single
                    // XtreamError.
                    throw XtreamError("Risposta non valida: l'indirizzo non sembra un pannello Xtream")
                }
            }
        }

    /**
     * Lists may arrive bare or wrapped in an object's "data" field; any other shape, including
     * null, yields an empty list. An element that is not an object makes getJSONObject throw.
     */
    private fun rows(data: Any?): List<JSONObject> = when (data) {
        is JSONArray -> (0 until data.length()).map { data.getJSONObject(it) }
        is JSONObject -> {
            // lista racchiusa nel campo "data"
            val nested = data.optJSONArray("data")
            if (nested != null) (0 until nested.length()).map { nested.getJSONObject(it) } else emptyList()
        }
        else -> emptyList()
    }

    /** Autentica l'utente e ricava le informazioni d'abbonamento. */
    suspend fun login(): Account {
        // A reply that is not an object, such as an array, is rejected here.
        val data = api() as? JSONObject
            ?: throw AuthError("Risposta di login inattesa")
        val info = data.optJSONObject("user_info")
            ?: throw AuthError("Utente o password errati")

        // auth may be a boolean or a number, so true, 1 and "1" all pass.
        val authed = info.optBoolean("auth", false) || info.optInt("auth", 0) == 1
        if (!authed) {
            throw AuthError(info.optString("message", "Utente o password errati"))
        }

        // Fields are read as strings and then parsed. A missing or non-numeric exp_date leaves
        // expiresEpoch null, and unreadable connection counts fall back to 0.
        val acc = Account(
            username = info.optString("username", username),
            status = info.optString("status", ""),
            expiresEpoch = info.optString("exp_date", "").toLongOrNull(),
            isTrial = info.optString("is_trial", "0") == "1",
            activeConnections = info.optString("active_cons", "0").toIntOrNull() ?: 0,
            maxConnections = info.optString("max_connections", "0").toIntOrNull() ?: 0
        )
        // An empty status is tolerated, and "active" passes in any letter case; anything else
        // fails, e.g. "Expired" gives "Abbonamento expired".
        if (acc.status.isNotEmpty() && acc.status.lowercase() != "active") {
            throw AuthError("Abbonamento ${acc.status.lowercase()}")
        }
        // Assigned only after every check passes, so a failed login leaves any earlier value
        // untouched.
        account = acc
        return acc
    }

    // ---------- categorie ----------

    private suspend fun categories(action: String): List<Category> =
        rows(api(action)).map { o ->
            Category(
                id = o.optString("category_id", o.optString("id", "")),
                name = o.optString("category_name", o.optString("name", "Senza nome")).ifBlank { "Senza nome" }
            )
        }

    /**
     * The three kinds differ only in the action name. The id falls back from category_id to id,
     * and blank names become "Senza nome".
     */
    suspend fun liveCategories(): List<Category> = categories("get_live_categories")
    suspend fun vodCategories(): List<Category> = categories("get_vod_categories")
    suspend fun seriesCategories(): List<Category> = categories("get_series_categories")

    // ---------- canali ----------

    suspend fun liveChannels(categoryId: String = ""): List<LiveChannel> =
        rows(api("get_live_streams", mapOf("category_id" to categoryId))).map { o ->
            LiveChannel(
                streamId = o.optString("stream_id", ""),
                name = o.optString("name", "Senza nome").ifBlank { "Senza nome" },
                num = o.optString("num", ""),
                streamIcon = o.optString("stream_icon", ""),
                epgChannelId = o.optString("epg_channel_id", ""),
                categoryId = o.optString("category_id", "")
            )
        }

    /**
     * URL di riproduzione di un canale live: HLS (.m3u8) di default,
     * MPEG-TS (.ts) se [preferHls] è false.
     */
    fun liveUrl(channel: LiveChannel, preferHls: Boolean = true): String {
        val ext = if (preferHls) "m3u8" else "ts"
        // The credentials go in as path segments; for example, stream 42 with HLS gives
        // server/live/user/pass/42.m3u8.
        return "$server/live/$username/$password/${channel.streamId}.$ext"
    }

    // ---------- film ----------

    suspend fun movies(categoryId: String = ""): List<Movie> =
        rows(api("get_vod_streams", mapOf("category_id" to categoryId))).map { o ->
            Movie(
                streamId = o.optString("stream_id", ""),
                name = o.optString("name", "Senza titolo").ifBlank { "Senza titolo" },
                streamIcon = o.optString("stream_icon", ""),
                categoryId = o.optString("category_id", ""),
                rating = o.optString("rating", ""),
                extension = o.optString("container_extension", "mp4").ifBlank { "mp4" },
                added = o.optString("added", "")
            )
        }

    suspend fun movieInfo(streamId: String): MovieInfo {
        // A non-object reply or a missing info object yields a MovieInfo with all defaults instead
        // of an error.
        val data = api("get_vod_info", mapOf("vod_id" to streamId)) as? JSONObject ?: return MovieInfo()
        val info = data.optJSONObject("info") ?: JSONObject()
        // Only the first backdrop_path entry is kept, and it is empty when the array is absent.
        val backdrops = info.optJSONArray("backdrop_path")
        return MovieInfo(
            plot = info.optString("plot", ""),
            cast = info.optString("cast", ""),
            director = info.optString("director", ""),
            genre = info.optString("genre", ""),
            releaseDate = info.optString("releasedate", ""),
            rating = info.optString("rating", ""),
            duration = info.optString("duration", ""),
            backdrop = backdrops?.optString(0, "").orEmpty()
        )
    }

    /**
     * The extension comes from container_extension, which movies defaults to mp4 when missing or
     * blank.
     */
    fun movieUrl(movie: Movie) = "$server/movie/$username/$password/${movie.streamId}.${movie.extension}"

    // ---------- serie ----------

    suspend fun series(categoryId: String = ""): List<Series> =
        rows(api("get_series", mapOf("category_id" to categoryId))).map { o ->
            Series(
                seriesId = o.optString("series_id", ""),
                name = o.optString("name", "Senza titolo").ifBlank { "Senza titolo" },
                cover = o.optString("cover", ""),
                categoryId = o.optString("category_id", ""),
                plot = o.optString("plot", ""),
                cast = o.optString("cast", ""),
                director = o.optString("director", ""),
                genre = o.optString("genre", ""),
                rating = o.optString("rating", "")
            )
        }

    /** Episodi della serie, raggruppati per stagione. */
    suspend fun seriesEpisodes(seriesId: String): Map<Int, List<Episode>> {
        val data = api("get_series_info", mapOf("series_id" to seriesId))
        // Without an episodes object, the result is an empty map.
        val episodes = (data as? JSONObject)?.optJSONObject("episodes") ?: return emptyMap()
        // LinkedHashMap keeps seasons in the order keys() yields them; they are not sorted
        // numerically.
        val out = LinkedHashMap<Int, List<Episode>>()
        for (key in episodes.keys().asSequence().toList()) {
            // Keys that are not integers are skipped, as are values that are not arrays.
            val season = key.toIntOrNull() ?: continue
            val arr = episodes.optJSONArray(key) ?: continue
            out[season] = (0 until arr.length()).map { i ->
                val e = arr.getJSONObject(i)
                Episode(
                    id = e.optString("id", ""),
                    episodeNum = e.optInt("episode_num", 0),
                    title = e.optString("title", "Episodio"),
                    season = season,
                    extension = e.optString("container_extension", "mp4").ifBlank { "mp4" }
                )
            }
        }
        return out
    }

    /**
     * Episode URLs use the episode's own id, not the series id.
     */
    fun episodeUrl(episode: Episode) = "$server/series/$username/$password/${episode.id}.${episode.extension}"

    // ---------- guida TV (EPG) ----------

    private val epgDateFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY)

    private fun parseEpgTime(row: JSONObject, timestampField: String, textField: String): Long? {
        // The numeric timestamp is absolute, so it comes first; the text is in the server's zone
        // and is read in the device's, so it is used only when the timestamp is missing.
        row.optString(timestampField, "").toLongOrNull()?.let { return it }
        val text = row.optString(textField, "")
        if (text.isNotBlank()) {
            try {
                // The parsed Date is in milliseconds; dividing by 1000 gives epoch seconds.
                epgDateFmt.parse(text)?.let { return it.time / 1000 }
            } catch (e: Exception) {
                // testo non leggibile: nessun orario
            }
        }
        // If the text is also blank or unparseable, the time is null.
        return null
    }

    suspend fun channelEpg(streamId: String): List<Program> {
        // A reply that is not an object, or one with no epg_listings, gives an empty list.
        val data = api("get_simple_data_table", mapOf("stream_id" to streamId)) as? JSONObject
            ?: return emptyList()
        val listings = data.optJSONArray("epg_listings") ?: return emptyList()
        val programs = (0 until listings.length()).map { i ->
            val o = listings.getJSONObject(i)
            Program(
                title = decodeB64(o.optString("title", "")).ifBlank { "Senza titolo" },
                description = decodeB64(o.optString("description", "")),
                startEpoch = parseEpgTime(o, "start_timestamp", "start"),
                endEpoch = parseEpgTime(o, "stop_timestamp", "end"),
                hasArchive = o.optString("has_archive", "0") == "1"
            )
        }
        // Programs with no start time sort last because null maps to Long.MAX_VALUE; sortedBy is
        // stable, so ties keep the server's order.
        return programs.sortedBy { it.startEpoch ?: Long.MAX_VALUE }
    }

    /**
     * Decodes with Base64.DEFAULT and reads the bytes as UTF-8; if decoding throws, the input is
     * returned unchanged.
     */
    private fun decodeB64(value: String): String =
        try {
            String(Base64.decode(value, Base64.DEFAULT), Charsets.UTF_8)
        } catch (e: Exception) {
            value
        }

    companion object {
        private fun normalizeServer(input: String): String {
            var s = input.trim().trimEnd('/')
            if (!s.startsWith("http://") && !s.startsWith("https://")) s = "http://$s"
            return s
        }
    }
}
