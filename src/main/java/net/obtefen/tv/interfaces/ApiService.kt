/*
 * Retrofit calls that POST form-encoded code and device_id fields to playlist.php, pick the action
 * through the act query parameter, and parse the reply into a UserPlaylist.
 */
package net.obtefen.tv.interfaces

import net.obtefen.tv.model.UserPlaylist

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    @FormUrlEncoded
    @POST("playlist.php?act=get-playlist")
    suspend fun getPlaylist(
        @Field("code") code: String,
        @Field("device_id") deviceId: String
    ): UserPlaylist

    @FormUrlEncoded
    @POST("playlist.php?act=reset-playlist")
    suspend fun resetPlaylist(
        @Field("code") code: String,
        @Field("device_id") deviceId: String
    ): UserPlaylist

}
