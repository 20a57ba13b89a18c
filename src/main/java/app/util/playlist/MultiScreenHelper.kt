/*
 * Maintains the multi-screen channel list, adding, removing and saving channels while mirroring
 * the list into Playlist.multi_screen. Two channels match when their name, stream URL and DRM id
 * are all equal. addToMultiScreen appends only unmatched channels and reports whether it did,
 * while removeFromMultiScreen drops every match. saveMultiScreen turns null into an empty list,
 * stores it in memory and writes it as JSON to MultiScreen.json in the files directory.
 */
package app.util.playlist

import app.player.listeners.SplashHelper
import com.google.gson.Gson
import java.io.File
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.MultiScreen
import net.obtefen.tv.model.Playlist

object MultiScreenHelper {
    @JvmStatic
    fun addToMultiScreen(multiScreen: MultiScreen?, channel: Channel): Boolean {
        // A null list adds nothing and returns false.
        if (multiScreen == null) return false

        val match = multiScreen.channels.findLast {
            it.name == channel.name &&
                    it.streamUrl == channel.streamUrl &&
                    it.drmId == channel.drmId
        }

        if (match == null) {
            multiScreen.channels.add(channel)
            Playlist.multi_screen = multiScreen // Will update memory
            return true
        }

        return false
    }

    @JvmStatic
    fun removeFromMultiScreen(multiScreen: MultiScreen?, channel: Channel) {
        if (multiScreen == null) return

        val matches = multiScreen.channels.filter {
            it.name == channel.name &&
                    it.streamUrl == channel.streamUrl &&
                    it.drmId == channel.drmId
        }

        // Removal changes the list in place but neither reassigns Playlist.multi_screen nor writes
        // the file; saveMultiScreen does both.
        if (matches.isNotEmpty()) {
            multiScreen.channels.removeAll(matches)
        }
    }

    @JvmStatic
    fun saveMultiScreen(multiScreen: MultiScreen?) {
        val appContext = SplashHelper.getAppContext()

        val file = File(appContext.cacheDir, "POKANA_TV.json")
        val favoriteFile = File(appContext.filesDir, "Favorite.json")
        val multiScreenFile = File(appContext.filesDir, "MultiScreen.json")

        var toSave = multiScreen
        if (toSave == null) {
            toSave = MultiScreen()
        }

        // Memory is updated before serializing, so the update holds even if the write fails.
        try {
            Playlist.multi_screen = toSave // Will update memory
            val json = Gson().toJson(toSave)
            multiScreenFile.writeText(json)
        } catch (e: Exception) {
            // Write failures are ignored.
        }
    }
}
