/*
 * Reacts to player callbacks by updating the activity's controls, its stored preferences and its
 * error messages. State changes show or hide the back button depending on whether any track group
 * passes the support check. A ready state saves the current position as the last watched entry,
 * and an ended state restarts playback. Errors during active playback are retried up to five times
 * while a network is available, and then an error dialog is shown. Track changes that select video
 * or audio the device cannot decode trigger a dialog or a toast.
 */
package app.player.listeners

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.Toast
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import com.google.gson.Gson
import net.obtefen.tv.PlayerActivity
import net.obtefen.tv.R
import net.obtefen.tv.model.PlayData
import net.obtefen.tv.model.Playlist
import utils.TrackUtils

class PlayerEventListener(
    val activity: PlayerActivity
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            activity.updatePlayingState(true)
        } else {
            activity.updatePlayingState(false)
        }
    }

    override fun onPlaybackStateChanged(state: kotlin.Int) {
        // The player must already exist when states change, because this line throws if it is
        // null.
        val exoPlayer = activity.player!!
        val tracks = exoPlayer.currentTracks
        var groupIndex = 0
        val groupCount = tracks.groups.size
        var hasSupportedGroup = false

        // The button is shown only when at least one track group qualifies
        while (groupIndex < groupCount) {
            if (TrackUtils.isGroupSupported(tracks, groupIndex)) {
                hasSupportedGroup = true
                break
            }
            groupIndex = groupIndex + 1
        }
        val visibility = if (hasSupportedGroup) View.VISIBLE else View.GONE
        // This runs for every state, not only for ready.
        activity.bindingControl.backButton.visibility = visibility

        when (state) {
            // A good start clears the retry counter and saves the position as the last watched
            // entry.
            Player.STATE_READY -> {
                activity.retryCount = 0
                val categories = Playlist.cached.categories
                val categoryIndex = categories.indexOf(activity.currentCategory)
                // indexOf gives -1 when the channel is not in the list, and the cast fails if the
                // current category is null.
                val channelIndex = activity.currentCategory?.channels?.indexOf(activity.currentChannel) as Int
                val lastWatched = PlayData(categoryIndex, channelIndex)
                val sharedPreferences = activity.prefs
                // The saved value is the JSON form of the two indexes, for example a category
                // index of 2 and a channel index of 7.
                val json = Gson().toJson(lastWatched)
                val editor = sharedPreferences.getEditor()
                editor.putString("LAST_WATCHED", json)
                editor.apply()
                activity.updateSeekControls(false)
            }
            Player.STATE_ENDED -> activity.restartPlayback(true)
        }
    }

    /**
     * The guard below returns when the player exists but playWhenReady is false, so nothing is
     * shown for a player that is paused or not started. The network is checked only while the
     * count is below five. For example, with a count of 4 and a network present, the count becomes
     * 5 and playback restarts, and the next error goes to the dialog.
     */
    override fun onPlayerError(error: PlaybackException) {
        val exoPlayer = activity.player
        if (exoPlayer != null && !exoPlayer.playWhenReady) {
            return
        }
        if (activity.retryCount < 5) {
            val tracker = activity.tracker
            val applicationContext = tracker.context
            val connectivityManagerSystemService = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)
            val manager = connectivityManagerSystemService as ConnectivityManager
            val activeNetworkInfo = manager.activeNetwork
            val networkInfo = manager.getNetworkCapabilities(activeNetworkInfo)

            // Null capabilities mean there is no usable active network, so the code skips the
            // retry and shows the dialog.
            if (networkInfo != null) {
                activity.retryCount = activity.retryCount + 1
                Toast.makeText(activity.applicationContext, error.errorCodeName, Toast.LENGTH_SHORT).show()
                activity.restartPlayback(false)
                return
            }
        }

        // The playback string resource is filled with the numeric code, the code name and the
        // message, in that order.
        val errorArgs = arrayOf<Any?>(error.errorCode.toString(), error.errorCodeName, error.message)
        val playback = activity.getString(R.string.playback)
        val playbackErrorMsg = String.format(playback, *errorArgs)
        PlayerActivity.showErrorDialog(activity, playbackErrorMsg, true)
    }

    override fun onTracksChanged(tracks: Tracks) {
        // This is a reference comparison, so only the same Tracks instance is skipped.
        if (tracks === activity.currentTracks) {
            return
        }
        activity.currentTracks = tracks
        val videoUnsupported = tracks.isTypeSelected(C.TRACK_TYPE_VIDEO) && !tracks.isTypeSupported(C.TRACK_TYPE_VIDEO)
        val audioUnsupported = tracks.isTypeSelected(C.TRACK_TYPE_AUDIO) && !tracks.isTypeSupported(C.TRACK_TYPE_AUDIO)

        // If neither type is unsupported, the label falls back to "audio", but nothing is shown in
        // that case.
        val trackType = if (videoUnsupported && audioUnsupported) {
            "video & audio"
        } else if (videoUnsupported) {
            "video"
        } else {
            "audio"
        }

        val unsupported = activity.getString(R.string.unsupported)
        val unsupportedErrorMsg = String.format(unsupported, trackType)

        // Unsupported video blocks playback with a dialog. Unsupported audio alone only produces a
        // long toast.
        if (videoUnsupported) {
            PlayerActivity.showErrorDialog(activity, unsupportedErrorMsg, false)
        } else if (audioUnsupported) {
            Toast.makeText(activity.applicationContext, unsupportedErrorMsg, Toast.LENGTH_LONG).show()
        }
    }
}
