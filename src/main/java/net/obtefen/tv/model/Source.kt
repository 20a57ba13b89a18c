package net.obtefen.tv.model

/**
 * One playlist source; stored as a Gson list under the "SOURCES_PLAYLIST" preference.
 */
class Source {
    var id: String = ""
    var name: String = ""
    /** URL of the playlist file. */
    var path: String = ""
    var active: Boolean = false
    /**
     * Sort number of the source; stays 0 when the saved JSON has no value for it.
     */
    var sortn: Int = 0
}
