/*
 * Handles the confirm button of an update dialog. It queues the release file with the system
 * DownloadManager. It then closes the app when the release is required, or lets the splash flow
 * continue through updateStatus.
 */
package app.player.listeners

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import net.obtefen.tv.R
import net.obtefen.tv.SplashActivity
import net.obtefen.tv.model.Release

class UpdateDownloadListener(private val activity: SplashActivity, private val downloadUrl: String, private val release: Release) : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface?, which: Int)
    {
        try
        {
            val uri = Uri.parse(downloadUrl)
            val dm = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The file is saved in the public Downloads folder under the last path segment of the
            // URL, so a URL ending in /app.apk is stored as app.apk. A notification stays visible
            // after the download completes.
            dm.enqueue(
                DownloadManager.Request(uri)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            )
        }
        catch (e: Exception)
        {
            // A failed enqueue only shows its message; the required-release check below runs
            // either way.
            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
        }

        // A required release ends the splash screen even when the download could not be queued, so
        // the app is not used without the update.
        if (release.required)
        {
            Toast.makeText(activity, R.string.update_required_toast, Toast.LENGTH_LONG).show()
            activity.finish()
        }
        else
        {
            activity.updateStatus()
        }
    }
}
