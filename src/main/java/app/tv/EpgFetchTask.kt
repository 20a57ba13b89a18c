/*
 * Looks up the current and next programme for one channel on a background thread. It stores the
 * outcome in ChannelAdapter's shared cache and hands it to showEpg on the UI thread. It needs the
 * adapter's context to be set, and that context must be an Activity for the result to be posted
 * back.
 */
package app.tv

import android.app.Activity
import net.obtefen.tv.extra.ApiClient2
import net.obtefen.tv.extra.ApiClient2.EpgResult
import net.obtefen.tv.model.Channel
import java.net.URLEncoder

class EpgFetchTask(
    val adapter: ChannelAdapter,
    val tvgId: String,
    val channelName: String,
    val channel: Channel,
    val key: String,
    val extra: String
) : Runnable {
    override fun run() {
        val api = ApiClient2(adapter.requireContext())
        val epgUrl = channel.tvgUrl?.trim() ?: ""
        // With neither an id nor a name there is nothing to query, so a not-found result is cached
        // without a request.
        val result = if (tvgId.isBlank() && channelName.isBlank()) {
            EpgResult(false, false)
        } else {
            // Every parameter is URL-encoded, so names containing spaces or ampersands stay
            // intact; a blank id or EPG URL is sent as an empty value.
            val path = "/api/epg_now.php?tvg_id=" + URLEncoder.encode(tvgId, "UTF-8") +
                    "&name=" + URLEncoder.encode(channelName, "UTF-8") +
                    "&epg_url=" + URLEncoder.encode(epgUrl, "UTF-8")
            try {
                val json = api.request("GET", path, null, true)
                EpgResult(
                    json.optBoolean("success", false),
                    json.optBoolean("found", false),
                    json.optString("channel_id", ""),
                    json.optString("source_url", ""),
                    ApiClient2.parseEpgProgram(json.optJSONObject("now")),
                    ApiClient2.parseEpgProgram(json.optJSONObject("next"))
                )
            } catch (e: Exception) {
                // Any failure becomes a not-found result, which is still cached, so the channel is
                // not queried again for three minutes.
                EpgResult(false, false)
            }
        }
        ChannelAdapter.cache[key] = Pair(System.currentTimeMillis(), result)
        // A context that is not an Activity leaves the result cached but never displayed.
        val activity = adapter.requireContext() as? Activity
        activity?.runOnUiThread(
            Runnable { adapter.showEpg(key, channelName, extra, result) }
        )
    }
}
