/*
 * Unannotated channel record that adds an optional StreamInfo, inline DRM type and key, and a
 * group name to Channel's fields; every property is nullable.
 */
package net.obtefen.tv.model

class ChannelRaw {
    var name: String? = null

    // Stream
    var logoUrl: String? = null
    var streamUrl: String? = null

    // Stream Option
    var userAgent: String? = null
    var referer: String? = null
    var tvgName: String? = null
    var tvgId: String? = null
    var tvgUrl: String? = null

    // XStream
    var xstream: StreamInfo? = null

    // DRM License
    var drmType: String? = null
    var drmKey: String? = null

    var group: String? = null
}
