package utils

import androidx.media3.common.C
import androidx.media3.common.Tracks

/**
 * Track helpers of the player: which track groups the track selection dialog can offer.
 */
object TrackUtils {

    /**
     * The track types the track selection dialog has a tab for, in ascending type order
     * (audio 1, video 2, text 3), which is also the order of its tabs.
     */
    @JvmField
    val SUPPORTED_TRACK_TYPES = intArrayOf(C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_TEXT)

    /** Whether group [index] of [tracks] is of a type the track selection dialog shows. */
    @JvmStatic
    fun isGroupSupported(tracks: Tracks, index: Int): Boolean =
        tracks.groups[index].type in SUPPORTED_TRACK_TYPES
}
