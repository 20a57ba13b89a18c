/*
 * Suspend contract for getting, getting info on or resetting a playlist by code and device id.
 */
package net.obtefen.tv.interfaces

import net.obtefen.tv.model.UserPlaylist

interface ApiHelper {

    suspend fun getPlaylist(code: String, deviceId: String): UserPlaylist

    suspend fun getInfoPlaylist(code: String, deviceId: String): UserPlaylist

    suspend fun resetPlaylist(code: String, deviceId: String): UserPlaylist
}
