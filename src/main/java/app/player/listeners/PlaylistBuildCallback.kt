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
        // The cache is replaced by this load's map before merging.
        Playlist.cached_list = playlists
        val cachedList = Playlist.cached_list
        // Merge the loaded playlists by normalized source name
        val p = activity.run {
            val m = LinkedHashMap<String, Playlist>()
            val l = HashMap<String, Int>()
            val t = HashSet<String>()
            // Sorting first makes merge order, and so channel order inside a category, repeatable.
            cachedList.toList().sortedWith(
                compareBy<Pair<Source, Playlist?>>(SortKeyFunction.sourceSortnKey, SourceNameFunction(this, 1))
            ).forEach { (s, p) ->
                val n = normalizeSourceName(s)
                val o = s?.sortn ?: parseSourceOrder(n)
                // Keeps the smallest order among sources sharing a normalized name, falling back
                // to parseSourceOrder.
                l[n] = minOf(l[n] ?: o, o)
                val target = m.getOrPut(n) { Playlist() }
                p?.categories?.forEach { c ->
                    val p = findOrCreateCategory(target, cleanCategoryName(c.name))
                    c.channels?.forEach { ch -> p.channels?.add(ch) }
                }
                p?.drmLicenses?.forEach { license ->
                    val k = "${license.id ?: ""}|${license.type}|${license.key}"
                    if (t.add(k)) target.drmLicenses.add(license)
                }
            }
            Triple(m, l, t)
        }
        val l = activity.menuPlaylists
        l.clear()
        activity.let { host ->
            val ent = p.first.entries.filter { it.value.categories.any { cat -> (cat.channels?.size ?: 0) > 0 } }
            ent.sortedWith(compareBy<MutableMap.MutableEntry<String, Playlist>> { e ->
                p.second[e.key] ?: host.parseSourceOrder(e.key)
            }.thenBy { it.key.uppercase() }).forEach { e ->
                val sn = e.key
                val o = e.value
                val n = p.second[sn] ?: host.parseSourceOrder(sn)
                l += MenuPlaylist().apply {
                    // E.g. "My List 2" becomes "my_list_2".
                    code = Regex("[^a-z0-9]+").replace(sn.lowercase(Locale.US), "_").trim('_')
                    name = sn
                    status = true
                    sortn = n
                    playlist = o
                }
            }
        }
        // No usable entry shows the empty-sources error instead of the spinner.
        if (l.isNotEmpty()) activity.setupSpinner() else activity.showErrorDialog(activity.getString(net.obtefen.tv.R.string.msg_empty_sources))
    }

    override fun onError(source: String, error: String) {
        activity.runOnUiThread(ErrorSnackbarTask(activity, error, source, 1))
    }

    override fun onResult(source: Source, playlist: Playlist?) {
        // A null result is not stored; it triggers ActivityTask 10 on the UI thread.
        if (playlist != null) playlists[source] = playlist
        else activity.runOnUiThread(ActivityTask(activity, 10))
    }
}
