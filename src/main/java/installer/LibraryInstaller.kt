package installer

import android.content.Context
import java.io.File

/**
 * The legacy multidex step App.attachBaseContext runs. The app's minSdk (23) is above 20, so the runtime already
 * loads every dex file of the APK (as androidx.multidex.MultiDex.install does on such devices, nothing is extracted);
 * the step only records that it ran.
 */
object LibraryInstaller {
    /**
     * Read by other code to see whether the step has run.
     */
    @JvmField
    var installed = false

    @JvmStatic
    fun install(context: Context, sourceApk: File, dataDir: File) {
        // The arguments are unused; calling this again only sets the flag again.
        installed = true
    }
}
