/*
 * Response envelope with a nullable status flag, numeric code and message, each bound to its JSON
 * key.
 */
package net.obtefen.tv.model

import com.google.gson.annotations.SerializedName

class DefaultResponse {
    @SerializedName("responseStatus")
    var responseStatus: Boolean? = null

    @SerializedName("responseCode")
    var responseCode: Long? = null

    @SerializedName("message")
    var message: String? = null
}
