package net.obtefen.tv.extra

import android.content.Context
import android.os.Handler
import app.util.CountdownHolder
import com.google.android.material.progressindicator.BaseProgressIndicator

/**
 * Mode 0 reposts this task in mode 1 on the host's main looper; mode 1 sets the host's progress
 * to [value] and hides the progress view once it reaches 0.
 */
class DelayedCallTask(val host: CountdownHolder, val value: Int, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            // Mode 0 may run on any thread; it reposts itself in mode 1 so the view is touched on
            // the main looper.
            0 -> Handler((host.context as Context).mainLooper).post(DelayedCallTask(host, value, 1))
            else -> {
                (host.progress as BaseProgressIndicator<*>).setProgress(value)
                // A value of 0 means done, so the view is hidden after being set to 0.
                if(value == 0) (host.progress as BaseProgressIndicator<*>).hide()
            }
        }
    }
}
