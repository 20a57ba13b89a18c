/*
 * Resumes a delayed image load for a view. It drops its entry from ImageLoader.pendingRunnables
 * and shows a still-usable bitmap from the shared memory cache if one exists. Otherwise it asks
 * ImageLoader to fetch from the network with the attempt count raised by one.
 */
package net.obtefen.tv.extra

import android.widget.ImageView

class ImageLoadTask(
    private val imageView: ImageView,
    private val imageTag: String,
    private val sourceUrl: String,
    private val error: Int,
    private val attempt: Int,
    private val useDiskCache: Boolean
) : Runnable {

    override fun run() {
        ImageLoader.pendingRunnables.remove(imageView)
        // A view that was rebound to another tag in the meantime discards this stale work.
        if (imageView.tag != imageTag) {
            return
        }

        val cachedBitmap = synchronized(ImageLoader.memoryCache) { ImageLoader.memoryCache.get(imageTag) }
        if (cachedBitmap != null && !cachedBitmap.isRecycled) {
            imageView.setImageBitmap(cachedBitmap)
            return
        }

        ImageLoader.fetchFromNetwork(
            view = imageView,
            url = sourceUrl,
            key = imageTag,
            error = error,
            attempt = attempt + 1,
            useDiskCache = useDiskCache
        )
    }
}
