package state

import net.obtefen.tv.model.Source
import settings.AppSettings

/**
 * App-wide state shared by the screens.
 */
object AppState {
    /**
     * The sources saved under "SOURCES_PLAYLIST" (by ApiClient2.syncSources() and the playlist refresh); null when
     * none is saved.
     */
    @JvmStatic
    val sources: List<Source>?
        get() = AppSettings(17).sources.takeIf { it.isNotEmpty() }
}
