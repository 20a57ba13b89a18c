package state

import net.obtefen.tv.model.Source
import settings.AppSettings

/**
 * App-wide state shared by the screens.
 */
object AppState {
    /**
     * Sources from the last ApiClient2.syncSources(); until one succeeds in this process, the list saved under
     * "SOURCES_PLAYLIST" (null when none is saved).
     */
    @JvmStatic
    var sources: List<Source>? = null
        get() = field ?: AppSettings(17).sources.takeIf { it.isNotEmpty() }
}
