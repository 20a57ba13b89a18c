package net.obtefen.tv.model

/**
 * Response of the activation-code playlist calls; data.signature holds the encrypted UserDetail JSON.
 */
class UserPlaylist {
    /**
     * Nullable like the other fields: a key absent from the response leaves it null.
     */
    var statusCode: Boolean? = null
    var responseCode: Int? = null
    var message: String? = null
    var data: Data? = null

    class Data {
        var signature: String? = null
        var code: String? = null
    }
}
