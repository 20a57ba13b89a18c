package net.obtefen.tv.extra

import android.widget.ImageView
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * [Callback] for a network image load. Reads and decodes the body on OkHttp's callback thread,
 * optionally hands the bytes to the disk cache, then posts a [BitmapDisplayRunnable] to the main
 * thread. On failure a [RetryLoadRunnable] is posted instead.
 */
class BitmapLoadCallback(
    private val target: ImageView,
    private val url: String,
    private val key: String,
    private val error: Int,
    private val attempt: Int,
    private val useDiskCache: Boolean
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        ImageLoader.mainHandler.post(
            RetryLoadRunnable(target, call, url, key, error, attempt, useDiskCache)
        )
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response even if reading or decoding throws.
        response.use {
            val bytes = ImageLoader.readBodyBytes(response)
            val bmp = ImageLoader.decodeSampledBitmap(bytes)
            // Only bytes that decoded are written, so the disk cache never holds undecodable data.
            if (bmp != null && bytes != null && useDiskCache) {
                // The application context keeps the background write from holding the view's
                // activity.
                val applicationContext = target.context.applicationContext
                EncryptedFileCache.EXECUTOR.execute {
                    EncryptedFileCache.writeCachedBytes(applicationContext, url, bytes)
                }
            }
            // Posted even when decoding failed, so the main thread clears the pending entry and
            // retries.
            ImageLoader.mainHandler.post(
                BitmapDisplayRunnable(target, call, key, bmp, url, error, attempt, useDiskCache)
            )
        }
    }
}
