/*
 * Loads images into ImageViews and hands bitmaps to callbacks, checking an in-memory bitmap cache
 * first and otherwise either queuing a disk-cache task on the EncryptedFileCache executor or
 * fetching over OkHttp. Each view's tag holds the cache key of the URL it currently wants, so
 * fetches and retries that find a different tag give up without touching the view. In-flight calls
 * and delayed retry runnables are tracked per view, so a new load or cancelLoad first cancels
 * both. Retries are posted on the main-thread handler with growing delays until the attempt count
 * reaches 3, when the error image is shown.
 */
package net.obtefen.tv.extra

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import java.util.Collections
import java.util.WeakHashMap
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.util.ErrorMessageBuilder
import callbacks.ResultConsumer
import secure.strings.runtime.text.codec.core.StringDecoder

object ImageLoader {

    /**
     * The retry delay is indexed by attempt - 1, so attempt 1 waits 650 ms and attempt 2 waits
     * 1600 ms; any later index falls back to the last entry.
     */
    @JvmField val retryDelays = longArrayOf(650, 1_600)
    @JvmField val client: Lazy<OkHttpClient> = lazy(HttpClientFactory.instance)
    @JvmField val mainHandler= Handler(Looper.getMainLooper())

    /**
     * Both maps use weak keys, so a view that is otherwise dropped loses its entry, and the
     * synchronized wrapper keeps removes and puts from different threads from corrupting the map.
     */
    @JvmField val pendingCalls   : MutableMap<ImageView, Call>     =
        Collections.synchronizedMap(WeakHashMap())
    @JvmField val pendingRunnables: MutableMap<ImageView, Runnable> =
        Collections.synchronizedMap(WeakHashMap())

    private val MAX_DIMEN = 720
    @JvmField val memoryCache = BitmapLruCache(12 * 1024)

    @JvmStatic
    fun loadImage(
        view        : ImageView,
        rawPath     : String?,
        placeholder : Int,
        error       : Int,
        useDiskCache: Boolean)
    {
        val url = normalizeUrl(rawPath)

        // cancel any in-flight
        pendingCalls.remove(view)?.cancel()
        pendingRunnables.remove(view)?.let { mainHandler.removeCallbacks(it) }

        // The placeholder is shown even when the URL turns out blank, and the error image then
        // replaces it.
        if (placeholder != 0) view.setImageResource(placeholder)

        if (url.isNullOrBlank()) {
            // Clearing the tag makes any fetch or retry still tied to this view stop at its tag
            // check.
            view.tag = ""
            if (error != 0) view.setImageResource(error)
            return
        }

        val key = EncryptedFileCache.hashName(url)
        // The tag is the token later steps compare against, so it must be set before any
        // asynchronous work starts.
        view.tag = key

        // L1: memory
        val mem = synchronized(memoryCache) { memoryCache.get(key) }
        // A recycled bitmap can no longer be drawn, so it is treated as a cache miss.
        if (mem != null && !mem.isRecycled) {
            view.setImageBitmap(mem)
            return
        }

        // Without the disk cache the network fetch starts at once, as attempt 1.
        if (!useDiskCache) {
            fetchFromNetwork(view, url, key, error, attempt = 1, useDiskCache = false)
            return
        }

        // load off the main thread
        EncryptedFileCache.EXECUTOR.execute(
            androidx.media3.exoplayer.drm.CachedImageTask(view.context.applicationContext, url, view, key, error, 1)
        )
    }

    @JvmStatic
    fun fetchFromNetwork(
        view    : ImageView,
        url     : String,
        key     : String,
        error   : Int,
        attempt : Int,
        useDiskCache: Boolean)
    {
        // A changed tag means the view was rebound or cancelled since this fetch was queued, so
        // nothing is requested.
        if (view.tag != key) return

        val req  = buildRequest(url)
        val call = client.value.newCall(req)
        // The call is recorded before it is enqueued so that a following loadImage or cancelLoad
        // on the same view can cancel it.
        pendingCalls[view] = call

        call.enqueue(BitmapLoadCallback(view, url, key, error, attempt, useDiskCache))
    }

    @JvmStatic
    fun scheduleRetry(
        view    : ImageView,
        url     : String,
        key     : String,
        error   : Int,
        attempt : Int,
        useDiskCache: Boolean)
    {
        if (view.tag != key) return
        // Attempt 3 or higher ends retrying: the error image is set if one was given, and nothing
        // more is scheduled.
        if (attempt >= 3) {
            if (error != 0) view.setImageResource(error)
            return
        }
        val delay = retryDelays.getOrElse(attempt - 1) { retryDelays.last() }
        val task  = ImageLoadTask(view, key, url, error, attempt, useDiskCache)
        // Only one retry is kept pending per view; an earlier one is removed from the handler
        // before the new one is stored and posted.
        pendingRunnables.remove(view)?.let { mainHandler.removeCallbacks(it) }
        pendingRunnables[view] = task
        mainHandler.postDelayed(task, delay)
    }

    @JvmStatic
    fun cancelLoad(view: ImageView) {
        pendingCalls.remove(view)?.cancel()
        pendingRunnables.remove(view)?.let { mainHandler.removeCallbacks(it) }
        view.tag = ""
    }

    @JvmStatic
    fun normalizeUrl(raw: String?): String? {
        // Empty or whitespace-only input gives null; otherwise the result is either returned as
        // given, built by prefixing a constant, or joined onto the site base URL.
        val s = raw.orEmpty().trim().trim(*charArrayOf()).replace(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""))
        if (s.isBlank()) return null
        if (s.startsWith(StringDecoder.decode("", "")))
            return ErrorMessageBuilder.concatTwo(StringDecoder.decode("", ""), s)
        if (s.startsWith(StringDecoder.decode("", ""))
            || s.startsWith(StringDecoder.decode("", ""))) return s

        // If the base URL lookup throws, a fixed constant is used in its place.
        val base = runCatching {
            android.support.v4.media.session.ServerConfig.siteBaseUrl().trimEnd(*charArrayOf())
        }.getOrElse { StringDecoder.decode("", "") }
        val rel  = s.removePrefix(StringDecoder.decode("", ""))
        // A slash is inserted between base and path only when the path does not already start with
        // the checked prefix.
        return if (rel.startsWith(StringDecoder.decode("", "")))
            base + rel
        else
            "$base/$rel"
    }

    @JvmStatic
    fun buildRequest(url: String): Request {
        // Each configured header value falls back to a constant if its lookup throws, so building
        // the request does not fail on configuration errors.
        val headerValue = runCatching {
            android.support.v4.media.session.ServerConfig.systemProperty(StringDecoder.decode("", ""))
        }.getOrElse { StringDecoder.decode("", "") }

        val baseUrl   = runCatching {
            android.support.v4.media.session.ServerConfig.siteBaseUrl().trimEnd(*charArrayOf()) + "/"
        }.getOrElse { StringDecoder.decode("", "") }

        return object : Request.Builder() {
            // The header-name constants are absent (empty) in this build and OkHttp rejects an empty
            // header name, so such a header is left out instead of failing the whole request.
            override fun header(name: String, value: String): Request.Builder =
                if (name.isEmpty()) this else super.header(name, value)
        }
            .url(url)
            .cacheControl(CacheControl.Builder().noCache().build())
            .header(StringDecoder.decode("", ""), headerValue)
            .header(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            .header(StringDecoder.decode("", ""), baseUrl)
            .header(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            .header(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            .get()
            .build()
    }

    @JvmStatic
    fun readBodyBytes(response: Response): ByteArray? {
        if (!response.isSuccessful) return null
        val body = response.body ?: return null
        // Bodies declaring more than 5,242,880 bytes (5 × 1024 × 1024) are refused before reading;
        // an unknown length is reported by OkHttp as -1 and passes here.
        if (body.contentLength() > 5_242_880L) return null
        return runCatching {
            // The size is checked again after reading, because the declared length may be missing;
            // a read failure also yields null.
            val bytes = body.bytes()
            if (bytes.size > 5_242_880L) null else bytes
        }.getOrNull()
    }

    @JvmStatic
    fun decodeSampledBitmap(bytes: ByteArray?): Bitmap? {
        if (bytes == null || bytes.isEmpty()) return null
        return runCatching {
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
            // A first pass that only reads the bounds rejects data whose width or height cannot be
            // determined.
            if (opts.outWidth <= 0 || opts.outHeight <= 0) return null

            // double the sample size until both sides fit within MAX_DIMEN
            var sample = 1
            // Example: 3000×2000 gives sample 1, 2, 4 (750 still above 720), then 8, decoding at
            // about 375×250.
            while (opts.outWidth / sample > MAX_DIMEN
                || opts.outHeight / sample > MAX_DIMEN) {
                sample *= 2
            }
            val real = BitmapFactory.Options().apply {
                inSampleSize    = sample.coerceAtLeast(1)
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, real)
        }.getOrNull()
    }

    @JvmStatic
    fun requestBitmap(view: View, rawUrl: String?) {
        val callback = ResultConsumer(2, view)
        val url = normalizeUrl(rawUrl)
        // For a blank URL the method returns without calling the callback at all.
        if (url.isNullOrBlank()) return

        val key = EncryptedFileCache.hashName(url)
        val mem = synchronized(memoryCache) { memoryCache.get(key) }
        if (mem != null && !mem.isRecycled) {
            // On a memory hit the callback runs at once, on the calling thread.
            callback.invoke(mem)
            return
        }
        EncryptedFileCache.EXECUTOR.execute(
            androidx.media3.exoplayer.source.BitmapRequestTask(1, url, key, callback, null)
        )
    }
}
