/*
 * One key entry with nullable kty, k and kid JSON fields.
 */
package net.obtefen.tv.model

import com.google.gson.annotations.SerializedName

class DetailClearKey {
    @SerializedName("kty")
    var kty: String? = null

    @SerializedName("k")
    var k: String? = null

    @SerializedName("kid")
    var kid: String? = null
}
