package androidx.media3.exoplayer.drm

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import net.obtefen.tv.extra.EncryptedFileCache
import net.obtefen.tv.extra.ImageLoader

/**
 * Disk stage of ImageLoader.loadImage with the cache on: runs on EncryptedFileCache.EXECUTOR, reads the cached bytes
 * of [url] and then, on the main thread, shows the bitmap or falls back to the network.
 * (An app class that only carries a library-like name; it is not part of media3.)
 */
class CachedImageTask private constructor(
    private val context: Context,
    private val url: String,
    private val view: ImageView,
    private val key: String,
    private val error: Int,
    private val attempt: Int,
    private val bitmap: Bitmap?,
    private val onMain: Boolean
) : Runnable {

    /**
     * The public entry point. It starts the disk stage with no bitmap yet and off the main thread.
     */
    constructor(context: Context, url: String, view: ImageView, key: String, error: Int, attempt: Int) :
        this(context, url, view, key, error, attempt, null, false)

    override fun run() {
        // One class, two runs: off the main thread it reads and decodes the cached file, then it
        // posts a copy of itself to the main thread carrying the result.
        if (!onMain) {
            val bytes = EncryptedFileCache.readCachedBytes(context, url)
            val decoded = ImageLoader.decodeSampledBitmap(bytes)
            ImageLoader.mainHandler.post(CachedImageTask(context, url, view, key, error, attempt, decoded, true))
            return
        }
        // The view has been bound to another image meanwhile.
        if (view.tag != key) return
        if (bitmap != null) {
            synchronized(ImageLoader.memoryCache) { ImageLoader.memoryCache.put(key, bitmap) }
            view.setImageBitmap(bitmap)
        } else {
            // A missing or undecodable cached file falls back to the network request.
            ImageLoader.fetchFromNetwork(view, url, key, error, attempt, true)
        }
    }
}
