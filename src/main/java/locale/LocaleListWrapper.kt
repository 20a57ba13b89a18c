package locale

import android.os.LocaleList

/** Wraps a platform LocaleList. */
class LocaleListWrapper(@JvmField val list: LocaleList) {
    fun isEmpty(): Boolean = list.isEmpty
}
