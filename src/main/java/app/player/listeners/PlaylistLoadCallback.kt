/*
 * Collects the playlists that a loader reports for each source into a map shared with the code
 * that built this callback. When loading ends, it publishes that map as Playlist.cached_list and,
 * one second later, opens the main screen through SplashStep 5. Errors go to the UI thread as a
 * SourceErrorRunnable, and empty results go there as SplashStep 6.
 */
package app.player.listeners

import android.os.Handler
import android.os.Looper

import app.tasks.SourceErrorRunnable
import net.obtefen.tv.SplashActivity
import net.obtefen.tv.extra.PlaylistLoadListener
import net.obtefen.tv.model.Playlist
import net.obtefen.tv.model.Source

class PlaylistLoadCallback(private val activity: SplashActivity, private val playlists: HashMap<Source?, Playlist>) : PlaylistLoadListener
{
    override fun onStart(source: String)
    {
    }

    override fun onError(source: String, error: String)
    {
        activity.runOnUiThread(SourceErrorRunnable(activity, error, source, 9))
    }

    override fun onComplete()
    {
        activity.showStatus(null, false)
        Playlist.cached_list = playlists
        // Posted on the main looper with a 1000 ms delay, so the switch to the main screen runs on
        // the UI thread whatever thread calls onComplete.
        Handler(Looper.getMainLooper()).postDelayed(SplashStep(activity, 5), 1000)
    }

    override fun onResult(source: Source, playlist: Playlist?)
    {
        if (playlist != null)
        {
            // Each loaded playlist is kept under its source.
            playlists[source] = playlist
        }
        else
        {
            // A source without a playlist shows the "no sources" snackbar
            activity.runOnUiThread(SplashStep(activity, 6))
        }
    }
}
