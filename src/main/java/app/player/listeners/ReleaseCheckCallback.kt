/*
 * Handles the HTTP reply of a release check. A parsed release with a newer version code goes to
 * the UI thread as ActionRunnable 16. Every other outcome calls activity.updateStatus(): a network
 * failure, a non-success status, an empty or blank body, or JSON that does not parse.
 */
package app.player.listeners

import java.io.IOException

import net.obtefen.tv.SplashActivity
import net.obtefen.tv.model.Release
import app.tasks.ActionRunnable

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ReleaseCheckCallback(
    private val activity: SplashActivity
) : Callback
{
    override fun onFailure(call: Call, e: IOException)
    {
        activity.updateStatus()
    }

    override fun onResponse(call: Call, response: Response)
    {
        // The body is read into a string before close(), because OkHttp cannot read it once the
        // response is closed; the status checked below stays available after closing.
        val body = response.body?.string()
        response.close()

        if (!response.isSuccessful || body == null || body.isBlank())
        {
            activity.updateStatus()
            return
        }

        val release = try {
            Release.fromJson(body)
        }
        catch (e: Exception) {
            activity.updateStatus()
            return
        }

        // Only a release with a version code above 1 is offered as an update
        if (release.versionCode > 0 && release.versionCode > 1)
        {
            // OkHttp calls onResponse on a background thread, so the update offer is moved to the
            // UI thread. For example, versionCode 2 reaches here, while versionCode 1 goes to
            // updateStatus.
            activity.runOnUiThread(ActionRunnable(16, activity, release))
        }
        else
        {
            activity.updateStatus()
        }
    }
}
