/*
 * Handles loading events for one menu entry. Each non-empty result goes into the shared cache
 * keyed by source. On completion, the cache is merged and applied to the entry at the given index,
 * or the entry is reset and an empty state is shown. Errors are posted to the UI thread as a long
 * snackbar.
 */
package app.player.listeners

import net.obtefen.tv.MainActivity
import net.obtefen.tv.extra.PlaylistLoadListener
import net.obtefen.tv.model.MenuPlaylist
import net.obtefen.tv.model.Playlist
import net.obtefen.tv.model.Source

class MenuPlaylistLoadCallback(
    private val activity: MainActivity,
    private val cache: HashMap<Source, Playlist?>,
    private val menuPlaylist: MenuPlaylist,
    private val index: Int
) : PlaylistLoadListener {

    override fun onStart(source: String) {}

    override fun onComplete() {
        try {
            val playlist = MainActivity.mergePlaylists(cache, activity)
            if (!activity.isEmptyPlaylist(playlist)) {
                menuPlaylist.playlist = playlist
                activity.applyPlaylist(menuPlaylist, index)
            } else {
                menuPlaylist.playlist = Playlist()
                activity.showEmptyState(menuPlaylist.name)
            }
        } catch (e: Exception) {
            // Whatever fails, merging or applying, the result is the same empty state.
            activity.showEmptyState(menuPlaylist.name)
        }
    }

    override fun onError(source: String, error: String) {
        activity.runOnUiThread(ErrorSnackbarTask(activity, error, source))
    }

    override fun onResult(source: Source, playlist: Playlist?) {
        // Empty results are skipped, so a source keeps any playlist cached for it earlier.
        if (!activity.isEmptyPlaylist(playlist)) cache[source] = playlist
    }
}
