/*
 * Turns playlist text into a Playlist of categories, channels and shared DRM licenses in one pass
 * over its lines. Option lines fill a pending ChannelRaw, an entry line sets its name, group, logo
 * and guide fields, and a stream-address line turns that record into a Channel filed under its
 * category before a fresh record starts. Each prefix and pattern is a string from
 * StringDecoder.decode, and fields are pulled out with DrmUtils.extractGroup. The object also
 * holds a shared progress dialog reference and an emptiness check for a parsed playlist.
 */
package net.obtefen.tv.extra

import android.text.Html

import java.util.zip.CRC32

import net.obtefen.tv.model.Category
import net.obtefen.tv.model.Channel
import net.obtefen.tv.model.ChannelRaw
import net.obtefen.tv.model.DrmLicense
import net.obtefen.tv.model.Playlist

import app.util.playlist.DrmUtils

import secure.strings.runtime.text.codec.core.StringDecoder

/**
 * A singleton, so progressDialog is one shared mutable slot for every caller; isEmpty is true for
 * null, for no categories, and when every category has null or empty channels.
 */
object PlaylistParser {

    /** The progress dialog shown while playlists load, if any; ExitOrDismissTask dismisses it. */
    @JvmField
    var progressDialog: android.app.Dialog? = null

    /** True when no category of [playlist] holds a channel. */
    @JvmStatic
    fun isEmpty(playlist: Playlist?): Boolean =
        playlist == null || playlist.categories.none { (it.channels?.size ?: 0) > 0 }

    @JvmStatic
    @Throws(Exception::class)
    fun parsePlaylist(content: String?): Playlist {
        val playlist = Playlist()
        // The record being filled; option lines before or after an entry line all land on it until
        // a stream line consumes it.
        var currentRaw = ChannelRaw()
        // A playlist-wide guide URL, used by later entries that carry none of their own.
        var globalTvgUrl: String? = null
        // True at the start and after an entry or stream line; false after option lines that belong to the pending entry
        var newEntryAllowed = true

        // Null content fails before any parsing, so a caller never gets a half-built playlist.
        if (content == null) throw Exception(StringDecoder.decode("ScKit-d42152995a4dd4f6b692af8f641d2716", "ScKit-02c5aa2472fe40a1"))

        // Blank lines and lines matching none of the prefixes or patterns are skipped without
        // changing state.
        content.lines().forEach { line ->
            if (line.isNotBlank()) {
                if (line.startsWith(StringDecoder.decode("ScKit-3c9c5d8197dd1b04b22650c5c4a8e4ac", "ScKit-c4989abf8b3644bc"))) {
                    // A later line without the wanted field keeps the earlier global value instead
                    // of clearing it.
                    globalTvgUrl = DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-347554f7c891203c943f3f0123bc94bba72d3a5ca56f43a7f4557a57989bc3fb803756ee5188637550190505c316ad1d", "ScKit-c4989abf8b3644bc")) ?: globalTvgUrl
                } else if (line.startsWith(StringDecoder.decode("ScKit-865b829cbd801da9ead4239b46a79e0e", "ScKit-c4989abf8b3644bc"))) {
                    if (line.contains(StringDecoder.decode("ScKit-5894fbd3c29a4cc891e90bafdf2a8df1", "ScKit-c4989abf8b3644bc"))) currentRaw.userAgent = DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-0b76b24bbb25564238b5870600971c6e73a6a924d69b6e80449d9bd12a25d8cc", "ScKit-c4989abf8b3644bc"))
                    if (line.contains(StringDecoder.decode("ScKit-b5dbbf15291d3a7cc09659e9e13f5116", "ScKit-c4989abf8b3644bc"))) currentRaw.referer = DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-4b5ece2d9fee84c91b701071107fff6f420d6d8a995bd4f7d6ab8564cb7fe5d2", "ScKit-c4989abf8b3644bc"))
                    // Clearing the flag stops the next entry line from discarding the options just
                    // read.
                    newEntryAllowed = false
                } else if (line.startsWith(StringDecoder.decode("ScKit-906d33e76ff4070136000245d79fcbc1", "ScKit-362caa79564ef546"))) {
                    // This group is only a fallback: an entry line that has its own group
                    // overrides it.
                    currentRaw.group = DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-29eef9ac89b1b25fdb843921e5ad6b7b", "ScKit-362caa79564ef546"))
                    newEntryAllowed = false
                } else if (line.startsWith(StringDecoder.decode("ScKit-74addf6a681dce9ae6067723d3705c26", "ScKit-362caa79564ef546"))) {
                    if (line.contains(StringDecoder.decode("ScKit-1ddb34d06078c0b1ea78a26b204f23df", "ScKit-362caa79564ef546"))) currentRaw.drmType = DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-0352e99ebc514b4efc741674c895a0da7e4e4c21ebfa685074a9d97b3f873db0", "ScKit-362caa79564ef546"))
                    if (line.contains(StringDecoder.decode("ScKit-b6a82ebb1fbca2d7615c089f14cc954f", "ScKit-362caa79564ef546"))) currentRaw.drmKey = DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-e21349eee68fe4595090307372a05263d104d600a64edd8ff134a4d0da6096bb", "ScKit-362caa79564ef546"))
                    newEntryAllowed = false
                } else if (line.startsWith(StringDecoder.decode("ScKit-2dfa8b07f0db3ec4d95c814700733459", "ScKit-b30209318c90fe29"))) {
                    // A reset happens only when a named entry is already pending and no option
                    // line followed it. For example, two entry lines in a row make the second
                    // start clean. An entry line followed by an option line and then another entry
                    // line instead reuses the record, so the options carry over and the name is
                    // overwritten.
                    if (newEntryAllowed && currentRaw.name.isNullOrBlank().not()) {
                        currentRaw = ChannelRaw()
                    }
                    currentRaw.name = DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-4a9bb3f0f09d7eb4c0ed4bf4deec5bba", "ScKit-b30209318c90fe29"))
                    currentRaw.group = DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-6da33c73f6f6ca6c316349576ccdd2457a2812b2ad4e997c36ed8d3e2e0c9058", "ScKit-b30209318c90fe29")) ?: currentRaw.group
                    currentRaw.logoUrl = DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-cc393644947ce178e1e0adddbd6669f6dfe9d4f102d22d1361ccf54552f82d4c", "ScKit-b30209318c90fe29"))
                    currentRaw.tvgId = DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-f539a16b4b1e71a9b8472e28308fc0d44cca3db49ea11805ea4a2e85573cb030", "ScKit-b30209318c90fe29"))
                    currentRaw.tvgName = DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-d99f91b227955fa75bec8fce1dd4865edfe9d4f102d22d1361ccf54552f82d4c", "ScKit-b30209318c90fe29"))
                    // Per-entry guide URL wins; otherwise the global one seen so far is copied in.
                    currentRaw.tvgUrl = DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-e1aa9f9625906e4f44b5acd054d5d31fed1be50efc541bbb892678a7a174cfd2", "ScKit-b30209318c90fe29")) ?: globalTvgUrl
                    // Blank names and groups get fixed defaults, so every stored channel has a
                    // name and every category has one too.
                    if (currentRaw.name.isNullOrBlank()) currentRaw.name = StringDecoder.decode("ScKit-ec9f79cb6dd2bab79d28ddab810ceec4", "ScKit-cea16399cc8b7d1b")
                    if (currentRaw.group.isNullOrBlank()) currentRaw.group = StringDecoder.decode("ScKit-8f295dabbe8874ccefe6275938b58b26", "ScKit-cea16399cc8b7d1b")
                    newEntryAllowed = true
                } else if (line.matches(Regex(StringDecoder.decode("ScKit-e3d4d8ef4f6122f9b56c90005629920205744108842a3a92b6f2a35c58073ac2183423e5c61e01b9936c5299e7f8e36ab12f00989f2dde24fa776b4b92c4097201bc91e30a7a881d6248acd6cc30f9c7ef4e5f23081572ec1fe1f47fed12ad82cb73336495aa91ffd5709c790e79671b", "ScKit-cea16399cc8b7d1b"))) || line.matches(Regex(StringDecoder.decode("ScKit-faec9b2a4cf40fe2848eec5c8be8865249d4c1b11c7d0988e88c97a92fddc8580e44ab0c01de49467efa8440ba734ae8b44cd0fe31f60e5d729de08623868839", "ScKit-cea16399cc8b7d1b")))) {
                    // Uses the captured part of the line when the pattern finds one, otherwise the
                    // whole trimmed line.
                    currentRaw.streamUrl = DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-3d2b37ae9fd782c40e26445c7325d8b8", "ScKit-cea16399cc8b7d1b"))?.trim() ?: line.trim()
                    // Values from earlier option lines take precedence over any found on the
                    // stream line itself.
                    currentRaw.userAgent = currentRaw.userAgent ?: DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-d15f153bf8929e648a77d34f1583324e15365fd4022d77d13d734757c7fb9e51", "ScKit-cea16399cc8b7d1b"))
                    currentRaw.referer = currentRaw.referer ?: DrmUtils.extractGroup(line, StringDecoder.decode("ScKit-769e1f68ed6a0933f80ccbda5856631b3f0f293067d5cbb8657437fcc0b0883c", "ScKit-cea16399cc8b7d1b"))
                    
                    // The license id is the CRC32 of the key's UTF-8 bytes as an unsigned decimal
                    // string, for example a key of abc gives 891568578; no key means no id and no
                    // license.
                    val drmId = currentRaw.drmKey?.toByteArray()?.let {
                        val crc = CRC32()
                        crc.update(it)
                        crc.value.toString()
                    }
                    // Licenses are kept once per id, so many channels with the same key point to
                    // one DrmLicense through drmId.
                    val license = playlist.drmLicenses.find { it.id == drmId }
                    if (drmId != null && license == null) {
                        playlist.drmLicenses.add(DrmLicense().apply {
                            this.id = drmId
                            this.key = currentRaw.drmKey.toString()
                            this.type = currentRaw.drmType.toString()
                        })
                    }
                    
                    val cleanupPattern = StringDecoder.decode("ScKit-cbc1e73109762c79a364080f084a876ee60e1820b29943724cc62c1bea4e5313", "ScKit-fd8014a2bbac24b8")
                    val channel = Channel().apply {
                        // HTML entities are unescaped first, then text matching the cleanup
                        // pattern is removed and the result trimmed.
                        this.name = currentRaw.name?.let { Html.fromHtml(it).toString().replace(Regex(cleanupPattern), "").trim() }
                        this.logoUrl = currentRaw.logoUrl
                        this.streamUrl = currentRaw.streamUrl
                        this.tvgId = currentRaw.tvgId
                        this.tvgName = currentRaw.tvgName
                        this.tvgUrl = currentRaw.tvgUrl
                        this.drmId = drmId
                        this.userAgent = currentRaw.userAgent
                        this.referer = currentRaw.referer
                    }
                    
                    // Categories are matched on this cleaned group name, exactly and
                    // case-sensitively, so the order of categories follows first appearance.
                    val groupName = currentRaw.group?.let { Html.fromHtml(it).toString().replace(Regex(cleanupPattern), "").trim() }
                    val category = playlist.categories.find { it.name == groupName }
                    
                    // A new category starts with just this channel, so its name is never numbered.
                    if (category == null) {
                        playlist.categories.add(Category().apply {
                            this.name = groupName
                            this.channels = arrayListOf(channel)
                        })
                    } else {
                        val separator = StringDecoder.decode("ScKit-37d8c0dab7397bb0fd4a8229ced0138f", "ScKit-02c5aa2472fe40a1")
                        var count = 0
                        // Counts stored channels whose name, up to the separator, equals the new
                        // name; a name without the separator counts whole. With News and News plus
                        // separator 1 already stored, count is 2, so the new channel is numbered
                        // 2. Channels in other categories are not counted.
                        category.channels?.forEach { c ->
                            if (c.name?.substringBefore(separator) == channel.name) {
                                count++
                            }
                        }
                        // The numbered name is built from the cleaned name, as the stored names are.
                        if (count > 0) channel.name = "${channel.name}$separator$count"
                        category.channels?.add(channel)
                    }
                    // Once a channel is stored, a fresh object takes the next entry's option lines.
                    currentRaw = ChannelRaw()
                    // With the record reset and the flag set, the next entry line fills the new
                    // record without another reset, since its name is still null.
                    newEntryAllowed = true
                }
            }
        }
        // Categories and channels keep the order their lines appeared in the text.
        return playlist
    }

}
