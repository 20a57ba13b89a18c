package androidx.media3.exoplayer.source

import android.graphics.Bitmap
import android.util.Log
import app.player.listeners.SplashHelper
import callbacks.ResultConsumer
import net.obtefen.tv.extra.EncryptedFileCache
import net.obtefen.tv.extra.ImageLoader
import net.obtefen.tv.extra.ImageResponseCallback

/**
 * Stages of ImageLoader.requestBitmap (an app class that only carries a library-like name; not part of media3).
 * Mode 1, on EncryptedFileCache.EXECUTOR, (url, key, consumer, null): uses the disk cache, else requests the image
 * with an [ImageResponseCallback]. Mode 2, on the main thread, (bitmap, consumer, failure, key): keeps the bitmap in
 * the memory cache and hands it to the consumer, or runs the failure action when there is none.
 */
class BitmapRequestTask(
    private val mode: Int,
    private val a: Any?,
    private val b: Any?,
    private val c: Any?,
    private val d: Any?
) : Runnable {

    /**
     * What the four arguments mean depends on mode, and the casts below throw if they are passed
     * in the wrong order.
     */
    override fun run() {
        when (mode) {
            1 -> {
                val url = a as String
                val key = b as String
                val consumer = c as ResultConsumer
                // A failed background request keeps whatever the view shows now; it is only logged.
                val failure: () -> Unit = { Log.w("ImageLoader", "Image request failed: $url") }
                val cached = ImageLoader.decodeSampledBitmap(
                    EncryptedFileCache.readCachedBytes(SplashHelper.getAppContext(), url)
                )
                if (cached != null) {
                    // A disk hit still goes through mode 2 on the main thread, so the memory cache
                    // and the consumer are handled in one place.
                    ImageLoader.mainHandler.post(BitmapRequestTask(2, cached, consumer, failure, key))
                } else {
                    // On a disk miss the image is fetched asynchronously, and the callback
                    // receives the same failure action, consumer and key.
                    ImageLoader.client.value.newCall(ImageLoader.buildRequest(url))
                        .enqueue(ImageResponseCallback(failure, true, url, consumer, key))
                }
            }
            else -> {
                // Any mode other than 1 is handled as this main-thread stage. The bitmap may be
                // null here.
                val bitmap = a as Bitmap?
                val consumer = b as ResultConsumer
                @Suppress("UNCHECKED_CAST")
                val failure = c as () -> Unit
                val key = d as String
                if (bitmap != null) {
                    synchronized(ImageLoader.memoryCache) { ImageLoader.memoryCache.put(key, bitmap) }
                    consumer.invoke(bitmap)
                } else {
                    // Without a bitmap the consumer is never called.
                    failure()
                }
            }
        }
    }
}
