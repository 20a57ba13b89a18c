package net.obtefen.tv.extra

import android.graphics.Bitmap
import android.util.LruCache

/** In-memory bitmap cache; each entry counts as its byte count in kilobytes, at least 1. */
class BitmapLruCache(maxBytes: Int) : LruCache<String, Bitmap>(maxBytes) {
    /**
     * A 4,194,304-byte bitmap counts 4096; any bitmap under 1 KB counts 1, never 0.
     */
    public override fun sizeOf(key: String, value: Bitmap) = (value.byteCount / 1024).coerceAtLeast(1)
}
