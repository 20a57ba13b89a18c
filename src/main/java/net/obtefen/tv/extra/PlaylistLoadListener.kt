package net.obtefen.tv.extra

import net.obtefen.tv.model.Playlist
import net.obtefen.tv.model.Source

/**
 * Listener of the playlist loader (settings.AppSettings kind 18). Every call arrives on the main thread.
 */
interface PlaylistLoadListener {
    /** A source download starts; [source] is its path. */
    fun onStart(source: String)

    /** Every source has finished, successfully or not. */
    fun onComplete()

    /** A source failed; [source] is its path. */
    fun onError(source: String, error: String)

    /** A source was downloaded and parsed. */
    fun onResult(source: Source, playlist: Playlist?)
}
