/*
 * Runs one numbered step of the splash flow, picked by the step value given at construction, and
 * chains later steps by handing new SplashStep instances to the UI thread. Step 0 either
 * re-activates a stored code or opens login. Step 1 starts playlist loading once. Step 2 validates
 * the subscription and picks step 3 (start the download) or step 4 (login). Step 5 opens the main
 * screen, and any other number shows a lasting no-sources snackbar.
 */
package app.player.listeners

import android.content.Intent
import com.google.android.material.snackbar.BaseTransientBottomBar
import settings.AppSettings
import snackbar.Snackbar
import net.obtefen.tv.LoginActivity
import net.obtefen.tv.MainActivity
import net.obtefen.tv.R
import net.obtefen.tv.SplashActivity
import net.obtefen.tv.extra.ApiClient2
import net.obtefen.tv.model.Playlist
import net.obtefen.tv.model.Source

class SplashStep(val activity: SplashActivity, val step: Int) : Runnable
{
    override fun run()
    {
        when (step)
        {
            0 ->
            {
                activity.showStatus(null, false)
                // Re-activation needs all three of these: a non-empty ENCRYPT_CODE, a non-empty
                // CODE_ACTIVATION and at least one source. The empty-string defaults make an
                // absent key count as missing, and any missing one sends the user to login.
                if (activity.helper.prefs.getString("ENCRYPT_CODE", "").toString().isNotEmpty() &&
                    activity.helper.prefs.getString("CODE_ACTIVATION", "").toString().isNotEmpty() &&
                    activity.helper.sources.isNotEmpty())
                {
                    // A stored activation exists: check it again together with this device's id
                    val deviceId = SplashHelper.getDeviceId(activity)
                    val code = activity.helper.prefs.getString("CODE_ACTIVATION", "").toString()
                    activity.viewModel.activate(code, deviceId)
                }
                else
                {
                    activity.showStatus(null, false)
                    activity.startActivity(Intent(activity.applicationContext, LoginActivity::class.java))
                    activity.finish()
                }
            }

            1 ->
            {
                // A finishing or destroyed activity is left alone, so a late post cannot start
                // loading on a dead screen.
                if (activity.isFinishing || activity.isDestroyed) return

                // The ready flag is checked and set under a lock on the activity, so if step 1
                // runs more than once, only the first run loads playlists.
                synchronized(activity) {
                    if (activity.ready) return
                    activity.ready = true
                }

                // This map goes to PlaylistLoadCallback, which fills it per source and publishes
                // it when loading completes.
                val playlists = HashMap<Source?, Playlist>()
                activity.showStatus(null, false)
                activity.showStatus(activity.getString(R.string.do_playlists), true)

                val loader = AppSettings(18)
                loader.setup(activity.helper.sources, PlaylistLoadCallback(activity, playlists))
                loader.execute(true)
            }

            2 ->
            {
                try
                {
                    val client = ApiClient2(activity)
                    // Any exception from validation or from commitLocalAccess falls back to step
                    // 0, which checks the stored activation again.
                    val result = client.validateSubscription(0, "", "")

                    if (result.active)
                    {
                        client.commitLocalAccess()
                        // runOnUiThread lets this step run on a background thread while steps 3
                        // and 4 still run on the UI thread.
                        activity.runOnUiThread(SplashStep(activity, 3))
                    }
                    else
                        activity.runOnUiThread(SplashStep(activity, 4))
                }
                catch (e: Exception)
                {
                    activity.runOnUiThread(SplashStep(activity, 0))
                }
            }

            3 ->
            {
                activity.startDownload()
            }

            4 ->
            {
                activity.showStatus(null, false)

                activity.startActivity(Intent(activity.applicationContext, LoginActivity::class.java))
                activity.finish()
            }

            5 ->
            {
                activity.startActivity(Intent(activity.applicationContext, MainActivity::class.java))
                activity.finish()
            }

            else ->
            {
                // The snackbar stays until its action button moves on to the main screen through
                // step 5.
                val sb = Snackbar.make(activity.binding.root, BaseTransientBottomBar.LENGTH_INDEFINITE, activity.getString(R.string.no_sources))
                sb.setAction(SnackbarActionListener(sb, 5))
                sb.show()
            }
        }
    }
}
