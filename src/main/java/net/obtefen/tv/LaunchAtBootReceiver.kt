/*
 * Starts MainActivity in a new task when the broadcast action matches a decoded constant and a
 * boolean in a preferences file is true. Any other action, or a false or absent flag, does
 * nothing.
 */
package net.obtefen.tv

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.player.listeners.SplashHelper
import secure.strings.runtime.text.codec.core.StringDecoder

class LaunchAtBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Reads App.instance, which throws if the Application's onCreate has not set it yet.
        App.instance
        val prefs = SplashHelper.getAppContext().getSharedPreferences(StringDecoder.decode("ScKit-94025ef278f9110951de45e0b53c4a9bde98704f02fdfc1a95aeb7392d5606a8", "ScKit-990bfd3733141eea"), Context.MODE_PRIVATE)
        val editor = prefs.edit()

        if (intent.action == StringDecoder.decode("ScKit-99d5a1995df2157d35f955d865332036073f745a8e7f84ca06f4f0b220d58206171f78f2d2912bbc61a13b7fc892ded4", "ScKit-08f508888c525fdd") && prefs.getBoolean(StringDecoder.decode("ScKit-1f8adc257865c5ddee4ddaf66ceb875d", "ScKit-08f508888c525fdd"), false)) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an Activity.
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
