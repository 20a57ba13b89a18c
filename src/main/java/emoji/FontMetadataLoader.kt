package emoji

import android.content.Context
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.EmojiCompat

/**
 * Loads the emoji font (ActionRunnable kind 12 turns it into EmojiCompat metadata): fetchFont()
 * returns the font provider's answer, callback (read under lock) gets the result, cleanUp() ends
 * the load.
 */
interface FontMetadataLoader {
    val lock: Any
    val context: Context
    val callback: EmojiCompat.MetadataRepoLoaderCallback?
    fun fetchFont(): FontsContractCompat.FontInfo
    fun cleanUp()
}
