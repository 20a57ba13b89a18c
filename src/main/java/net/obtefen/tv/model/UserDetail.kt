package net.obtefen.tv.model

/**
 * Decrypted account data of an activation code: its expiry and the playlist sources.
 */
class UserDetail {
    /**
     * All fields are nullable: any key absent from the decrypted JSON stays null.
     */
    var code: String? = null
    var expiredDate: String? = null
    var information: String? = null
    /** True when each playlist url is itself encrypted. */
    var encryptPlaylist: Boolean? = null
    var playlist: List<MenuPlaylist>? = null
}
