/*
 * Clears the view's pending-call entry on the main thread and retries the load through ImageLoader
 * unless the call was canceled.
 */
package net.obtefen.tv.extra

import android.widget.ImageView
import okhttp3.Call

/** Posted to [ImageLoader.mainHandler] once a network request has settled to a failure. */
class RetryLoadRunnable(
    private val target: ImageView,
    private val call: Call,
    private val url: String,
    private val key: String,
    private val error: Int,
    private val attempt: Int,
    private val useDiskCache: Boolean
) : Runnable {

    override fun run() {
        // The identity check leaves a newer call for the same view registered.
        ImageLoader.pendingCalls.let { if (it[target] === call) it.remove(target) }
        if (!call.isCanceled()) {
            ImageLoader.scheduleRetry(target, url, key, error, attempt, useDiskCache)
        }
    }
}
