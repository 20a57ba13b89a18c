package android.support.v4.media.session

import android.content.Context
import android.widget.Toast

/**
 * Short on-screen messages for work that goes on in the background (e.g. "Melepas perangkat...").
 */
object UiHelper {
    /**
     * A toast needs a thread with a Looper, so call this from the main thread.
     */
    @JvmStatic
    fun showMessage(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
