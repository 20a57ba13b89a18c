package app.startup

import android.os.LocaleList

/** Parses stored language tags ("in-ID,en-US"); null or empty gives an empty list. */
object LocaleTagParser {
    @JvmStatic
    fun parse(tags: String?): LocaleList = LocaleList.forLanguageTags(tags)
}
