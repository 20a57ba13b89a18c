package app.startup

import android.app.LocaleManager
import android.os.LocaleList
import androidx.annotation.RequiresApi

/** The platform LocaleManager's application locales (API 33+); manager is Context.LOCALE_SERVICE. */
@RequiresApi(33)
object LocaleManagerHelper {
    @JvmStatic
    fun getApplicationLocales(manager: Any): LocaleList = (manager as LocaleManager).applicationLocales

    @JvmStatic
    fun setApplicationLocales(manager: Any, locales: LocaleList) {
        (manager as LocaleManager).applicationLocales = locales
    }
}
