/*
 * Collects loaded playlists by source, then rebuilds the activity's menu from them. On completion
 * the map is published as Playlist.cached_list and the sources are folded into one playlist per
 * normalized name. Categories, channels and deduplicated DRM licenses are gathered into it. A menu
 * entry is then built for each name that has channels, ordered by its smallest order value and
 * then by name. A non-empty menu sets up the spinner; an empty one shows an error dialog.
 */
package app.player.listeners

import java.util.Locale

import net.obtefen.tv.MainActivity
import net.obtefen.tv.extra.PlaylistLoadListener
import net.obtefen.tv.model.MenuPlaylist
import net.obtefen.tv.model.Playlist
import net.obtefen.tv.model.Source

class PlaylistBuildCallback(
    private val playlists: HashMap<Source, Playlist>,
    private val activity: MainActivity
) : PlaylistLoadListener {

    override fun onStart(source: String) {}

    override fun onComplete() {
        Playlist.cached_list = playlists
        val cachedList = Playlist.cached_list
        // Merge the loaded playlists by normalized source name
        val merged = activity.run {
            val playlistsByName = LinkedHashMap<String, Playlist>()
            val ordersByName = HashMap<String, Int>()
            val licenseKeys = HashSet<String>()
            // This sort fixes the order in which channels are appended and which copy of a
            // duplicate license is kept.
            cachedList.toList().sortedWith(
                compareBy<Pair<Source, Playlist?>>(SortKeyFunction.sourceSortnKey, SourceNameFunction(this, 1))
            ).forEach { (source, playlist) ->
                val name = normalizeSourceName(source)
                val order = source?.sortn ?: parseSourceOrder(name)
                // Keeps the smallest order among sources sharing a normalized name, falling back
                // to parseSourceOrder.
                ordersByName[name] = minOf(ordersByName[name] ?: order, order)
                val target = playlistsByName.getOrPut(name) { Playlist() }
                playlist?.categories?.forEach { category ->
                    val targetCategory = findOrCreateCategory(target, cleanCategoryName(category.name))
                    category.channels?.forEach { ch -> targetCategory.channels?.add(ch) }
                }
                playlist?.drmLicenses?.forEach { license ->
                    val key = "${license.id ?: ""}|${license.type}|${license.key}"
                    if (licenseKeys.add(key)) target.drmLicenses.add(license)
                }
            }
            Triple(playlistsByName, ordersByName, licenseKeys)
        }
        val menuPlaylists = activity.menuPlaylists
        // Cleared first so entries from an earlier build do not remain.
        menuPlaylists.clear()
        activity.let { host ->
            val entries = merged.first.entries.filter { it.value.categories.any { cat -> (cat.channels?.size ?: 0) > 0 } }
            // Equal orders fall back to the uppercased name, e.g. "news" and "Movies" both at 2
            // give MOVIES before NEWS.
            entries.sortedWith(compareBy<MutableMap.MutableEntry<String, Playlist>> { e ->
                merged.second[e.key] ?: host.parseSourceOrder(e.key)
            }.thenBy { it.key.uppercase() }).forEach { e ->
                val sourceName = e.key
                val mergedPlaylist = e.value
                val order = merged.second[sourceName] ?: host.parseSourceOrder(sourceName)
                menuPlaylists += MenuPlaylist().apply {
                    // For example, "Sports HD+" becomes "sports hd+", then "sports_hd_", then
                    // "sports_hd" after trimming.
                    code = Regex("[^a-z0-9]+").replace(sourceName.lowercase(Locale.US), "_").trim('_')
                    name = sourceName
                    status = true
                    sortn = order
                    playlist = mergedPlaylist
                }
            }
        }
        if (menuPlaylists.isNotEmpty()) activity.setupSpinner() else activity.showErrorDialog(activity.getString(net.obtefen.tv.R.string.msg_empty_sources))
    }

    override fun onError(source: String, error: String) {
        activity.runOnUiThread(ErrorSnackbarTask(activity, error, source, 1))
    }

    override fun onResult(source: Source, playlist: Playlist?) {
        // A null result is not stored and instead posts ActivityTask with 10 to the UI thread.
        if (playlist != null) playlists[source] = playlist
        else activity.runOnUiThread(ActivityTask(activity, 10))
    }
}
