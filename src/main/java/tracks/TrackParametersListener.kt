package tracks

import androidx.media3.common.TrackSelectionParameters

/** Receives the track selection chosen in a track dialog (DelegatingCallback hands it to the player). */
interface TrackParametersListener {
    fun applyTrackParameters(parameters: TrackSelectionParameters?)
}
