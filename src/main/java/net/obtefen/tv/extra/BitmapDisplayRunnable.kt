package net.obtefen.tv.extra

import android.graphics.Bitmap
import android.widget.ImageView
import okhttp3.Call

/** Posted to [ImageLoader.mainHandler] once a network response has been read and decoded; shows the bitmap or retries the load. */
class BitmapDisplayRunnable(
    private val target: ImageView,
    private val call: Call,
    private val key: String,
    private val bitmap: Bitmap?,
    private val url: String,
    private val error: Int,
    private val attempt: Int,
    private val useDiskCache: Boolean
) : Runnable {

    override fun run() {
        // Remove the entry only if it still maps to this call, so a newer load started for the
        // same view stays tracked.
        ImageLoader.pendingCalls.let { if (it[target] === call) it.remove(target) }
        // The view has since been bound to another key, so this result is dropped.
        if (target.tag != key) return
        if (bitmap != null) {
            // The memory cache is shared across threads, so writes lock it.
            synchronized(ImageLoader.memoryCache) { ImageLoader.memoryCache.put(key, bitmap) }
            target.setImageBitmap(bitmap)
        } else {
            // A null bitmap means the body was empty or failed to decode.
            ImageLoader.scheduleRetry(target, url, key, error, attempt, useDiskCache)
        }
    }
}
