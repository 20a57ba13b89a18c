/*
 * Runs one job on MainActivity, chosen by the integer kind. Kinds that call ApiClient2 (0, 1, 7,
 * 9) hand their UI work back through runOnUiThread. Kind 0 chains into kind 6, kind 1 into kind 2,
 * and kind 7 into kind 3 and then possibly 4 or 5. Kind 6 rebuilds the activity's shared
 * menuPlaylists list and playlistsByCode map from AppState.sources and touches adapters, so it
 * must run on the UI thread. Any kind not listed shows an indefinite snackbar.
 */
package app.player.listeners

import app.tasks.ActionRunnable
import com.google.android.material.snackbar.BaseTransientBottomBar
import java.util.Locale
import kotlin.jvm.internal.Ref
import net.obtefen.tv.MainActivity
import net.obtefen.tv.R
import net.obtefen.tv.extra.ApiClient2
import net.obtefen.tv.model.MenuPlaylist
import net.obtefen.tv.model.Playlist
import net.obtefen.tv.model.Source
import snackbar.Snackbar
import state.AppState

class ActivityTask(
    private val activity: MainActivity,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                try {
                    // A sync failure is shown as a toast but does not stop the rebuild. The menu
                    // is rebuilt from whatever AppState.sources holds afterward.
                    ApiClient2(activity).syncSources()
                } catch (err: Exception) {
                    activity.runOnUiThread(ErrorToastTask(activity, err, 0))
                }
                activity.runOnUiThread(ActivityTask(activity, 6))
            }
            1 -> {
                try {
                    // Config errors are swallowed, so startRotation (kind 2) runs whether or not
                    // the fetch succeeded.
                    ApiClient2(activity).fetchConfig()
                } catch (ex: Exception) {
                }

                activity.runOnUiThread(ActivityTask(activity, 2))
            }
            2 -> {
                activity.startRotation()
            }
            3 -> {
                val activity = activity
                activity.showStatusLabel()
            }
            4 -> {
                val activity = activity
                activity.logout("Perangkat ini dibanned dari panel.")
            }
            5 -> {
                val activity = activity
                val s = "Perangkat nonaktif / expired. Silakan aktivasi ulang."
                activity.logout(s)
            }
            6 -> {
                // A null source list is treated as empty, which ends in the empty-placeholder
                // branch below.
                val sources = AppState.sources ?: emptyList()
                activity.menuPlaylists.clear()
                activity.playlistsByCode.clear()
                // itemCount is read before the items are cleared, so notifyItemRangeRemoved
                // reports the old range.
                activity.binding.categoryAdapter?.let { adapter ->
                    val size = adapter.itemCount
                    adapter.items?.clear()
                    adapter.notifyItemRangeRemoved(0, size)
                }
                activity.binding.channelAdapter?.clear()
                // Inactive sources and sources with a blank path are dropped.
                val filtered = sources.filter { it.active && it.path.isNotBlank() }
                // Sorting by sortn and then by normalized name decides which source reaches each
                // code first and names its menu entry.
                val sorted = filtered.sortedWith(
                    compareBy<Source>(
                        SortKeyFunction.sortnKey,
                        SourceNameFunction(activity, 0)
                    )
                )
                for (source in sorted) {
                    val originalName = MainActivity.normalizeSourceName(source)
                    // Example: "Sports HD 1" becomes "sports_hd_1", and "--News!" becomes "news"
                    // after the underscores are trimmed. "News HD" and "news-hd" both map to
                    // "news_hd" and share one group.
                    val code = originalName
                        .lowercase(Locale.US)
                        .replace(Regex("[^a-z0-9]+"), "_")
                        .trim('_')
                    val sortn = source.sortn
                    val group = activity.playlistsByCode.getOrPut(code) { mutableListOf() }
                    group.add(source)
                    // The linear search keeps one MenuPlaylist per code, however many sources
                    // share it.
                    val existing = activity.menuPlaylists.firstOrNull { it.code == code }
                    if (existing == null) {
                        activity.menuPlaylists.add(
                            MenuPlaylist().apply {
                                this.code = code
                                this.name = originalName
                                this.status = true
                                this.sortn = sortn
                                this.playlist = Playlist()
                            }
                        )
                    } else {
                        val cur = existing.sortn
                        // Keeps the lowest sortn seen for a code, counting a null as 9999. For
                        // example, an existing 5 and a new 3 give 3.
                        if (sortn < (cur ?: 9999)) {
                            existing.sortn = sortn
                        }
                    }
                }
                // Final menu order is by sortn (null as 9999), then by name.
                activity.menuPlaylists.sortWith(
                    compareBy<MenuPlaylist>(
                        SortKeyFunction.playlistSortnKey,
                        SortKeyFunction.playlistNameKey
                    )
                )
                // The first entry after sorting becomes the header title.
                if (activity.menuPlaylists.isNotEmpty()) {
                    activity.setupSpinner()
                    activity.setHeaderTitle(activity.menuPlaylists.firstOrNull()?.name)
                } else {
                    activity.setProgressVisible(false)
                    activity.setSpinnerVisible(false)
                    val msg = activity.getString(R.string.msg_channel_empty_placeholder)
                    activity.showErrorDialog(msg)
                }
            }
            7 -> {
                val activity = activity
                try {
                    // The status label refresh is posted before the checks. Ban is checked before
                    // inactivity, so a banned device logs out with the ban message even if active.
                    // Any exception is ignored.
                    val r = ApiClient2(activity).register(true)
                    activity.runOnUiThread(ActivityTask(activity, 3))

                    if (r.blocked || r.status.equals("banned", ignoreCase = true)) {
                        activity.runOnUiThread(ActivityTask(activity, 4))
                    } else if (!r.active) {
                        activity.runOnUiThread(ActivityTask(activity, 5))
                    }
                } catch (_: Exception) {
                }
            }
            8 -> {
                activity.exitPending = false
            }
            9 -> {
                val activity = activity
                // The message lives in a Ref so the catch can replace it and ActionRunnable
                // receives the final value.
                val message = Ref.ObjectRef<String>()
                message.element = "Device dilepas dari aplikasi."
                try {
                    val client = ApiClient2(activity)
                    // request path is stored XOR-masked and unmasked here
                    val masked = intArrayOf(
                        177, 220, 172, 146, 53, 93, 61, 1, 255, 214, 177, 172, 96, 84, 60, 10, 239, 222,
                        169, 197, 122, 65, 56
                    )
                    // Each byte is unmasked with a key derived from its index, so the 23 here must
                    // match the array length.
                    val bytes = ByteArray(23)
                    for (i in 0 until 23) {
                        bytes[i] = (masked[i] xor ((i * 31 + 158) and 0xff)).toByte()
                    }
                    val body = client.request(
                        "POST", String(bytes, Charsets.UTF_8), "{}", true
                    )
                    // The server's "message" replaces the default only when present.
                    message.element = body.optString("message", message.element)
                } catch (e: Exception) {
                    // On failure the message carries the exception text, and the local data is
                    // still cleared below.
                    message.element = "Data lokal dihapus. Panel release gagal: ${e.message}"
                }
                with(activity.prefs) {
                    // Preferences are wiped whether or not the request succeeded. commit() writes
                    // synchronously before the UI is notified.
                    editor.clear().commit()
                }
                activity.runOnUiThread(ActionRunnable(13, activity, message))
            }
            else -> {
                // The snackbar stays until its action, handled by SnackbarActionListener,
                // dismisses it.
                val snack = Snackbar.make(
                    activity.binding.root,
                    BaseTransientBottomBar.LENGTH_INDEFINITE,
                    activity.getString(R.string.message_err_exit)
                )
                snack.setActionListener(SnackbarActionListener(snack, 2))
                snack.show()
            }
        }
    }
}
