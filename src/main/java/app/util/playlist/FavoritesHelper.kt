/*
 * Adds channels to a favorites list and saves that list, keeping Playlist.favorites in step. A
 * channel counts as already present when its name, stream URL and DRM id all match. addFavorite
 * appends only new channels and reports whether it did. saveFavorites turns null into an empty
 * list and writes the list as JSON to Favorite.json in the files directory.
 */
package app.util.playlist

import app.player.listeners.SplashHelper
import com.google.gson.Gson
import java.io.File
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.Favorites
import net.obtefen.tv.model.Playlist

object FavoritesHelper {
    @JvmStatic
    fun addFavorite(favorite: Favorites?, channel: Channel): Boolean {
        // A null list adds nothing and returns false.
        if (favorite == null) return false

        val match = favorite.channels.findLast {
            it.name == channel.name &&
                    it.streamUrl == channel.streamUrl &&
                    it.drmId == channel.drmId
        }

        if (match == null) {
            favorite.channels.add(channel)
            Playlist.favorites = favorite // Will update memory
            return true
        }

        return false
    }

    @JvmStatic
    fun saveFavorites(favorites: Favorites?) {
        val appContext = SplashHelper.getAppContext()

        val file = File(appContext.cacheDir, "POKANA_TV.json")
        val favoriteFile = File(appContext.filesDir, "Favorite.json")
        val multiScreenFile = File(appContext.filesDir, "MultiScreen.json")

        var toSave = favorites
        if (toSave == null) {
            toSave = Favorites()
        }

        // Memory is updated before serializing, so the update holds even if the write fails.
        try {
            Playlist.favorites = toSave // Will update memory
            val json = Gson().toJson(toSave)
            favoriteFile.writeText(json)
        } catch (e: Exception) {
            // Write failures are ignored.
        }
    }
}
