package app.util

import android.content.Context
import android.util.Base64
import android.view.View
import com.google.gson.Gson
import java.io.File
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import net.obtefen.tv.App
import net.obtefen.tv.model.Category
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.Favorites
import net.obtefen.tv.model.MultiScreen
import net.obtefen.tv.model.Playlist

/**
 * App data helpers: start-up loading of the stored lists, decryption of server data, the special favourites and
 * multi-screen rows, the stored app locale and the focus animation of channel cards.
 */
object AppDataHelper {

    /** Name of the favourites row shown first in the category list. */
    const val FAVORITES_CATEGORY = "Favorit"
    /** Name of the multi-screen row shown first in the category list. */
    const val MULTISCREEN_CATEGORY = "Multi Screen"

    /**
     * Loads the favourites and multi-screen lists that FavoritesHelper / MultiScreenHelper saved into Playlist; a
     * missing or unreadable file leaves the empty list.
     */
    @JvmStatic
    fun initialize(context: Context) {
        val dir = context.applicationContext.filesDir
        // Each file is read on its own, so one unreadable file does not stop the other from
        // loading.
        readJson(File(dir, "Favorite.json"), Favorites::class.java)?.let { Playlist.favorites = it }
        readJson(File(dir, "MultiScreen.json"), MultiScreen::class.java)?.let { Playlist.multi_screen = it }
    }

    private fun <T> readJson(file: File, type: Class<T>): T? = try {
        // Gson returns null for an empty file, and null keeps the current list.
        if (file.isFile) Gson().fromJson(file.readText(), type) else null
    } catch (e: Exception) {
        null
    }

    /**
     * Decrypts data sent by the server: Base64 of a 16-byte IV followed by AES/CBC/PKCS5 ciphertext, keyed with the
     * SHA-256 digest of App.key. Null when the input is null or cannot be decrypted.
     */
    @JvmStatic
    fun decrypt(value: String?): String? {
        // Null, empty and whitespace-only input returns null before Base64 or the cipher is
        // touched.
        if (value.isNullOrBlank()) return null
        return try {
            val raw = Base64.decode(value.trim(), Base64.DEFAULT)
            // Needs at least one byte after the 16-byte IV. For example, 48 raw bytes give a
            // 32-byte ciphertext.
            if (raw.size <= 16) return null
            // Hashing turns an App.key of any length into a 32-byte AES-256 key, so data encrypted
            // under a different App.key decrypts to null.
            val key = MessageDigest.getInstance("SHA-256").digest(App.key.toByteArray(Charsets.UTF_8))
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(raw, 0, 16))
            String(cipher.doFinal(raw, 16, raw.size - 16), Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun isFavoriteCategory(category: Category?): Boolean = category?.name == FAVORITES_CATEGORY

    @JvmStatic
    fun isMultiScreenCategory(category: Category?): Boolean = category?.name == MULTISCREEN_CATEGORY

    /** Inserts the favourites row at the top of [items]. */
    @JvmStatic
    fun addFavoriteChannels(items: MutableList<Category>?, channels: ArrayList<Channel>) {
        // Always inserted at index 0, so when both special rows are added, the one inserted last
        // ends up first.
        items?.add(0, Category().apply { name = FAVORITES_CATEGORY; this.channels = channels })
    }

    /** Inserts the multi-screen row at the top of [items]. */
    @JvmStatic
    fun addMultiScreenChannels(items: MutableList<Category>?, channels: ArrayList<Channel>) {
        items?.add(0, Category().apply { name = MULTISCREEN_CATEGORY; this.channels = channels })
    }

    /** A focused card grows slightly and comes to the front; losing focus returns it to normal size. */
    @JvmStatic
    fun animateFocus(view: View, focused: Boolean) {
        val scale = if (focused) 1.08f else 1f
        // For example, focus scales the card to 108% and raises it by 8 px on Z over 150 ms.
        // Losing focus animates back to 1 and 0.
        view.animate().scaleX(scale).scaleY(scale).translationZ(if (focused) 8f else 0f).setDuration(150).start()
    }
}
