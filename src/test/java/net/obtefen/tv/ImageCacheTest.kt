package net.obtefen.tv

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import app.startup.StartupTask
import java.io.File
import java.io.RandomAccessFile
import java.security.GeneralSecurityException
import java.time.Duration
import net.obtefen.tv.extra.EncryptedFileCache
import net.obtefen.tv.extra.ImageLoadTask
import net.obtefen.tv.extra.ImageLoader
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * ImageLoader, BitmapLruCache and EncryptedFileCache. The cache key (EncryptedFileCache.hashName) and the cipher rest on
 * hidden algorithm names, so with the decoder stand-in loadImage/requestBitmap and the disk read/write stop there; the
 * network stage (entered as a retry enters it, with the view's tag as key), the memory cache and the clean-up work.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ImageCacheTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        // The server state and the memory cache are static, so each test starts from empty.
        StandInServer.reset()
        ImageLoader.memoryCache.evictAll()
    }

    @Test
    fun networkImageIsShownAndKeptInMemory() {
        val view = ImageView(context).apply { tag = "k1" }
        val reused = ImageView(context).apply { tag = "k2" }
        ImageLoader.fetchFromNetwork(view, "${StandInServer.BASE}/images/logo_tvri.png", "k1", 0, 1, false)
        ImageLoader.fetchFromNetwork(reused, "${StandInServer.BASE}/images/logo_sport.png", "k2", 0, 1, false)
        // Changing the tag before the answer arrives marks the view as reused, so its late bitmap
        // must be neither shown nor cached.
        reused.tag = "bound to another channel"
        val shown = await("image") { (view.drawable as? BitmapDrawable)?.bitmap }
        assertSame(shown, ImageLoader.memoryCache.get("k1"))
        // The reused view's call is over once pendingCalls no longer holds it.
        await("the reused view's answer") { if (ImageLoader.pendingCalls.containsKey(reused)) null else true }
        assertNull("a reused view drops the late result", reused.drawable)
        assertNull(ImageLoader.memoryCache.get("k2"))

        // A later load of the same key is served from memory, without the network.
        view.setImageDrawable(null)
        // The unreachable URL shows the bitmap comes from the memory cache; run() executes on this
        // thread.
        ImageLoadTask(view, "k1", "http://127.0.0.1:1/unreachable.png", 0, 1, false).run()
        assertSame(shown, (view.drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun missingImageIsRetriedThenShowsTheErrorImage() {
        val view = ImageView(context).apply { tag = "k3" }
        ImageLoader.fetchFromNetwork(view, "${StandInServer.BASE}/images/none.png", "k3", R.drawable.channel_logo_placeholder, 1, false)
        // A missing image is retried first; the retry waits in pendingRunnables with nothing shown
        // yet.
        await("first retry scheduled") { ImageLoader.pendingRunnables[view] }
        assertNull(view.drawable)
        await("error image") { view.drawable }
        // Once the error image is shown, no retry and no call stays pending for the view.
        assertTrue(ImageLoader.pendingRunnables[view] == null && ImageLoader.pendingCalls[view] == null)
    }

    @Test
    fun cleanUpDropsOldAndTemporaryFilesTrimsTo18MiBAtMostTwiceADay() {
        AppStartTest.cleanedAt(context) // the start's own clean-up is done; the last one is now 13 hours ago
        val now = System.currentTimeMillis()
        // Setting the last clean-up 13 hours back exceeds the 12-hour gap, so the next run scans.
        context.getSharedPreferences(AppStartTest.CACHE_PREFS, Context.MODE_PRIVATE).edit().putLong(AppStartTest.CLEANUP_KEY, now - 13 * HOUR).commit()
        val dir = EncryptedFileCache.getCacheDirectory(context)
        fun file(name: String, ageHours: Long, mib: Long = 0) = File(dir, name).apply {
            // mib shl 20 turns MiB into bytes, for example 8 shl 20 = 8,388,608; the other files
            // are 10 bytes.
            RandomAccessFile(this, "rw").use { it.setLength(if (mib > 0) mib shl 20 else 10) }
            setLastModified(now - ageHours * HOUR)
        }
        // Eight days old, so the clean-up removes it by age.
        val old = file("old", 8 * 24)
        // A temporary name is removed even at age zero.
        val temporary = file("x" + "ScKit-cd5627c17ca85bf22dee4d443eeae3fb", 0)
        // Ages 3, 2 and 1 hours give 24 MiB, over the 18 MiB limit; removing the oldest, big0,
        // leaves 16 MiB.
        val big = (0 until 3).map { file("big$it", 3L - it, 8) } // 24 MiB: the oldest goes, 16 MiB stay
        val fresh = file("fresh", 0)

        StartupTask(context, 1).run()
        assertFalse(old.exists() || temporary.exists() || big[0].exists())
        assertTrue(big[1].exists() && big[2].exists() && fresh.exists())

        // As old as "old", but the run below comes within 12 hours of the last one, so the file
        // survives.
        val later = file("old2", 8 * 24)
        StartupTask(context, 1).run()
        assertTrue("within 12 hours nothing is scanned", later.exists())
    }

    @Test
    fun malformedCacheFilesAreRefusedBeforeAnyCipherWork() {
        val header = EncryptedFileCache.MAGIC_HEADER
        fun failure(bytes: ByteArray) = try { EncryptedFileCache.decrypt(bytes); null } catch (e: Exception) { e }
        // 33 bytes (shorter than header, IV length, IV and tag), a wrong header, an IV longer than 16.
        for (bytes in listOf(header + 12 + ByteArray(27), ByteArray(40), header + 17 + ByteArray(40))) {
            assertTrue(failure(bytes) is IllegalArgumentException)
        }
        // Well formed: it reaches the cipher, whose hidden name the stand-in leaves unknown.
        assertTrue(failure(header + 12 + ByteArray(40)) is GeneralSecurityException)
    }

    /**
     * Advances the main looper's clock by 100 ms so posted and delayed work, such as retries,
     * runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun <T> await(what: String, get: () -> T?): T {
        // At most 300 rounds: about 3 s of real sleep and 30 s of looper time.
        repeat(300) { get()?.let { return it }; idle(); Thread.sleep(10) }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Appends n as one byte; a value above 127 wraps when narrowed, for example 200 becomes -56.
     */
    private operator fun ByteArray.plus(n: Int) = this + byteArrayOf(n.toByte())

    companion object {
        const val HOUR = 60L * 60L * 1000L
    }
}
