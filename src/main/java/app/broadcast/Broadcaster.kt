package app.broadcast

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Sends in-app broadcasts (e.g. "MAIN_CALLBACK") through the app's LocalBroadcastManager.
 */
class Broadcaster private constructor(private val manager: LocalBroadcastManager) {

    fun send(intent: Intent): Boolean = manager.sendBroadcast(intent)

    companion object {
        @JvmStatic
        fun get(context: Context): Broadcaster = Broadcaster(LocalBroadcastManager.getInstance(context))
    }
}
