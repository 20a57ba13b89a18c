/*
 * Menu entry with JSON-mapped code, name, sortn, url and status; its playlist property has no
 * SerializedName and starts as a new Playlist.
 */
package net.obtefen.tv.model

import com.google.gson.annotations.SerializedName

class MenuPlaylist {
    @SerializedName("code")
    var code: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("sortn")
    var sortn: Int? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("status")
    var status: Boolean? = null

    var playlist: Playlist = Playlist()

}
