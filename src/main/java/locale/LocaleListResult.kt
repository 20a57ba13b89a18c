package locale

import android.os.LocaleList

/** A list of locales as StartupTask kind 0 reads it (wrapper.isEmpty() = no locales set). */
class LocaleListResult(@JvmField val wrapper: LocaleListWrapper) {
    companion object {
        @JvmField
        val EMPTY = LocaleListResult(LocaleListWrapper(LocaleList.getEmptyLocaleList()))
    }
}
