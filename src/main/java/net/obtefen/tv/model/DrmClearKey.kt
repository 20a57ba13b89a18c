/*
 * A key set whose keys list starts empty rather than null, plus an optional type.
 */
package net.obtefen.tv.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class DrmClearKey {
    @SerializedName("keys")
    val keys: ArrayList<DetailClearKey> = arrayListOf()


    @SerializedName("type")
    var type: String? = null
}
