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
import common.Mapper
import app.sort.ContentPayload
import inputmethod.CommitContentListener
import net.obtefen.tv.PlayerActivity
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util
import subtitles.CuesListener
import tracks.TrackParametersListener
import R.ContentPayloadBuilder
import views.LegacyContentPayloadBuilder
import R.ViewCompat
import app.ui3.MenuItemClickListener

// One object serving several callback roles; kind selects the role where an interface is shared,
// and target is the object each call is forwarded to.
class DelegatingCallback(
    val kind: Int,
    val target: Any,
) :
    CommitContentListener,
    ListenerSet.Event<Any?>,
    ListenerSet.IterationFinishedEvent<Any?>,
    TrackParametersListener,
    DefaultTrackSelector.TrackInfo.Factory<Nothing>,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    VideoFrameReleaseHelper.DisplayHelper.Listener,
    BinarySearchSeeker.SeekTimestampConverter,
    Mapper<Any?, Any?>,
    Consumer<Any?>,
    MenuItemClickListener,
    EventListener.Factory {

    /**
     * Each method casts target to the type its role needs, so a target or kind that does not match
     * throws ClassCastException. Kind 11 passes target and the cues to SubtitleExtractor.a; every
     * other kind treats target as a CuesListener.
     */
    override fun accept(o: Any?) { // Consumer
        when (kind) {
            11 -> SubtitleExtractor.a(target as SubtitleExtractor, o as CuesWithTiming)
            else -> {
                val callback = target as CuesListener
                val cues = o as CuesWithTiming
                callback.onCues(cues)
            }
        }
    }

    override fun applyTrackParameters(parameters: TrackSelectionParameters?) { // TrackParametersListener
        val player = target as Player
        // A null parameter set is dropped and the player is not touched.
        if (parameters != null) player.setTrackSelectionParameters(parameters)
    }

    override fun invoke(o: Any?) { // ListenerSet.Event
        when (kind) {
            // Kind 2 expects target to be Tracks; any other kind expects MediaMetadata.
            2 -> SimpleBasePlayer.d(target as Tracks, o as Player.Listener)
            else -> SimpleBasePlayer.G(target as MediaMetadata, o as Player.Listener)
        }
    }

    override fun invoke(o: Any?, set: FlagSet) { // ListenerSet.IterationFinishedEvent
        SimpleBasePlayer.t(target as SimpleBasePlayer, o as Player.Listener, set)
    }

    override fun apply(o: Any?): Any? { // Mapper
        val modifier = target as FragmentedMp4Extractor
        return modifier.modifyTrack(o as Track)
    }

    /**
     * The list is cast unchecked to List<Nothing> to fit the declared factory type; its elements
     * are not checked here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(i: Int, group: TrackGroup, tracks: IntArray): List<Nothing> { // DefaultTrackSelector.TrackInfo.Factory
        val parameters = target as DefaultTrackSelector.Parameters
        return DefaultTrackSelector.c(parameters, i, group, tracks) as List<Nothing>
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        // AdaptiveTrackSelectionFactory
        val factory = target as RandomTrackSelection.Factory
        return RandomTrackSelection.Factory.a(factory, definition)
    }

    override fun onDefaultDisplayChanged(display: Display) { // DisplayHelper.Listener
        VideoFrameReleaseHelper.a(target as VideoFrameReleaseHelper, display)
    }

    override fun performReceiveContent(payload: ContentPayload, kind: Int, bundle: Bundle?): Boolean {
        // CommitContentListener
        val sdkInt = Build.VERSION.SDK_INT
        var extras = bundle
        // Here kind is the parameter, which shadows the class property; only its lowest bit is
        // tested, and only from API 25.
        if (sdkInt >= 25 && kind and 1 != 0) {
            try {
                (payload.contentInfo as InputContentHolder).requestPermission()
            } catch (e: Exception) {
                // If the permission request throws, the content is refused instead of being
                // delivered.
                return false
            }
            val inputInfo = (payload.contentInfo as InputContentHolder).inputContentInfo()
            // The caller's bundle is copied rather than written into; a null bundle starts empty.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputInfo as InputContentInfo)
        }
        val compat = payload.contentInfo as InputContentHolder
        val clip = ClipData(compat.description(), ClipData.Item(compat.contentUri()))
        var builder: ContentPayloadBuilder
        // From API 31 the payload is built directly, while older versions fill the legacy
        // builder's fields. Both branches use source 2.
        if (sdkInt >= 31) {
            builder = ContentPayload(clip, 2)
        } else {
            builder = LegacyContentPayloadBuilder()
            builder.clip = clip
            builder.source = 2
        }
        builder.setLinkUri(compat.linkUri())
        builder.setExtras(extras)
        // True only when performReceiveContent returns null.
        return ViewCompat.performReceiveContent(target as View, builder.build()) == null
    }

    /**
     * Converts a time in microseconds to a sample number, which the binary search then uses as its
     * target.
     */
    override fun timeUsToTargetTime(l: Long): Long { // BinarySearchSeeker.SeekTimestampConverter
        return (target as FlacStreamMetadata).getSampleNumber(l)
    }

    override fun create(call: Call): EventListener { // EventListener.Factory
        val factory = target as EventListener
        return Util.a(factory, call)
    }

    override fun onMenuItemClick(item: MenuItem) { // MenuItemClickListener
        val actionId = item.itemId
        val activity = target as PlayerActivity
        // Ids other than 1, 2 and 3 are ignored.
        when (actionId) {
            1 -> activity.addToMultiScreen(true)
            2 -> activity.showMultiView()
            3 -> activity.clearMultiScreen()
        }
    }
}
