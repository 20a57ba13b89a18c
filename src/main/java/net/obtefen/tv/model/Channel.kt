/*
 * Gson-mapped channel whose snake_case JSON keys bind to camelCase properties through
 * SerializedName; every property is nullable and starts as null.
 */
package net.obtefen.tv.model

import com.google.gson.annotations.SerializedName

/**
 * For DRM only drm_id is kept here, while DrmLicense holds its type and key under drm_type and
 * drm_key.
 */
class Channel {
    // Info
    var name: String? = null

    // Stream
    @SerializedName("logo_url")
    var logoUrl: String? = null
    @SerializedName("stream_url")
    var streamUrl: String? = null

    // Stream Option
    @SerializedName("user_agent")
    var userAgent: String? = null
    @SerializedName("referer")
    var referer: String? = null
    @SerializedName("tvg_name")
    var tvgName: String? = null
    @SerializedName("tvg_id")
    var tvgId: String? = null
    @SerializedName("tvg_url")
    var tvgUrl: String? = null

    // DRM License
    @SerializedName("drm_id")
    var drmId: String? = null
}
