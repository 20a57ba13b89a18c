/*
 * Adapts one target object to several Media3, OkHttp, AndroidX input and menu callback interfaces
 * by casting target to the type each role needs and forwarding the call. Which method runs is
 * decided by the interface the caller uses, while kind only chooses between the two listener
 * events in invoke. An instance works only in roles whose cast its target satisfies. The Consumer
 * path collects subtitle cues into a list builder, the listener paths notify Player listeners, and
 * the other methods commit keyboard content, convert seek times, supply network listeners or run
 * menu actions.
 */
package app.callback

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.media3.common.FlagSet
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.exoplayer.video.VideoFrameReleaseHelper
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.media3.extractor.mp4.Track
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import net.obtefen.tv.PlayerActivity
import okhttp3.Call
import okhttp3.EventListener
import com.google.common.collect.ImmutableList
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import app.ui3.MenuItemClickListener

// One object serving several callback roles; kind selects the role where an interface is shared,
// and target is the object each call is forwarded to.
class DelegatingCallback(
    val kind: Int,
    val target: Any,
) :
    InputConnectionCompat.OnCommitContentListener,
    ListenerSet.Event<Any>,
    ListenerSet.IterationFinishedEvent<Any>,
    Consumer<Any>,
    MenuItemClickListener,
    EventListener.Factory {

    /**
     * Each method casts target to the type its role needs, so a target or kind that does not match
     * throws ClassCastException. As a Consumer, target is the list builder the cues are added to.
     */
    override fun accept(o: Any) { // Consumer
        // No kind is matched here, so every kind takes the same path and adds o to the builder.
        when (kind) {
            else -> {
                @Suppress("UNCHECKED_CAST")
                val builder = target as ImmutableList.Builder<CuesWithTiming>
                val cues = o as CuesWithTiming
                builder.add(cues)
            }
        }
    }

    /**
     * Runs once per registered listener; kind 2 reports a Tracks change and every other kind, 0
     * included, reports a MediaMetadata change, so target must match the kind.
     */
    override fun invoke(listener: Any) { // ListenerSet.Event
        when (kind) {
            2 -> (listener as Player.Listener).onTracksChanged(target as Tracks)
            else -> (listener as Player.Listener).onMediaMetadataChanged(target as MediaMetadata)
        }
    }

    /**
     * Called after a round of events has been sent, passing the collected event flags to onEvents
     * together with the player held in target.
     */
    override fun invoke(listener: Any, set: FlagSet) { // ListenerSet.IterationFinishedEvent
        (listener as Player.Listener).onEvents(target as SimpleBasePlayer, Player.Events(set))
    }

    override fun onCommitContent(payload: InputContentInfoCompat, flags: Int, bundle: Bundle?): Boolean {
        // CommitContentListener
        val sdkInt = Build.VERSION.SDK_INT
        var extras = bundle
        // Only the read-permission flag is tested, and only from API 25.
        if (sdkInt >= Build.VERSION_CODES.N_MR1 && flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            // Granting read access can fail; the content is then rejected by returning false
            // before any view sees it.
            try {
                payload.requestPermission()
            } catch (e: Exception) {
                return false
            }
            val inputInfo = payload.unwrap()
            // The incoming bundle is copied rather than changed before the platform
            // InputContentInfo is added to it under the AndroidX extra key.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputInfo as InputContentInfo)
        }
        // The content URI becomes the single clip item, labelled by the payload's description.
        val clip = ClipData(payload.description, ClipData.Item(payload.contentUri))
        val builder = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
        builder.setLinkUri(payload.linkUri)
        builder.setExtras(extras)
        // performReceiveContent returns whatever the view left unconsumed, so null means
        // everything was taken and the commit is reported as handled.
        return ViewCompat.performReceiveContent(target as View, builder.build()) == null
    }

    /**
     * Maps a seek time in microseconds to a FLAC sample number derived from the stream's sample
     * rate, so the seeker searches in sample units rather than in time.
     */
    fun timeUsToTargetTime(timeUs: Long): Long { // as BinarySearchSeeker.SeekTimestampConverter
        return (target as FlacStreamMetadata).getSampleNumber(timeUs)
    }

    /**
     * Every call gets the same listener instance, so events from all calls reach one object.
     */
    override fun create(call: Call): EventListener { // EventListener.Factory
        return target as EventListener
    }

    /**
     * Item ids 1 to 3 map to player actions; any other id is ignored.
     */
    override fun onMenuItemClick(item: MenuItem) { // MenuItemClickListener
        val actionId = item.itemId
        val activity = target as PlayerActivity
        when (actionId) {
            1 -> activity.addToMultiScreen(true)
            2 -> activity.showMultiView()
            3 -> activity.clearMultiScreen()
        }
    }
}
