/*
 * Handles the result of an image request. On the OkHttp thread it reads the body, decodes a
 * sampled bitmap and may queue the raw bytes for caching on EncryptedFileCache's executor. The
 * outcome is then posted to the main thread through ImageLoader.mainHandler, and a failed call
 * posts failureAction there instead.
 */
package net.obtefen.tv.extra

import androidx.media3.exoplayer.source.BitmapRequestTask
import callbacks.ResultConsumer
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import runners.CallbackRunnable
import app.tasks.ActionRunnable

class ImageResponseCallback(
    private val failureAction: () -> Unit,
    private val cacheResult: Boolean,
    private val cacheKey: String,
    private val successAction: ResultConsumer,
    private val requestTag: String
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        ImageLoader.mainHandler.post(CallbackRunnable(16, failureAction))
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response once the body has been read, even if decoding throws.
        response.use {
            val imageBytes = ImageLoader.readBodyBytes(it)
            val bitmap = ImageLoader.decodeSampledBitmap(imageBytes)
            // Bytes are cached only when decoding gave a bitmap and caching was requested. A null
            // bitmap is still posted, together with failureAction, to the main-thread task.
            if (bitmap != null && imageBytes != null && cacheResult) {
                EncryptedFileCache.EXECUTOR.execute(
                    ActionRunnable(10, cacheKey, imageBytes)
                )
            }
            ImageLoader.mainHandler.post(
                BitmapRequestTask(
                    2,
                    bitmap,
                    successAction,
                    failureAction,
                    requestTag
                )
            )
        }
    }
}
