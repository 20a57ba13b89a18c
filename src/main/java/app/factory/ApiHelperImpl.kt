/*
 * Adapts one of two targets to the interface it is used through. The no-argument constructor wraps
 * the ApiClient service, and the instance then answers the suspend ApiHelper calls. The copy
 * constructor wraps another ApiHelperImpl, and the instance then acts as the
 * ViewModelProvider.Factory that builds PlaylistViewModel. Using an instance in the other role
 * makes its cast of target throw ClassCastException.
 */
package app.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import net.obtefen.tv.extra.ApiClient
import net.obtefen.tv.interfaces.ApiHelper
import net.obtefen.tv.interfaces.ApiService
import net.obtefen.tv.model.UserPlaylist
import app.viewmodel.PlaylistViewModel

// Wraps either the ApiService (used as ApiHelper) or another ApiHelperImpl (used as view model factory)
class ApiHelperImpl private constructor(private val target: Any) : ApiHelper, ViewModelProvider.Factory {

    constructor() : this(ApiClient.apiService as Any)
    constructor(apiHelper: ApiHelperImpl) : this(apiHelper as Any)

    /**
     * isAssignableFrom accepts PlaylistViewModel itself or any supertype such as ViewModel; every
     * other requested class throws.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PlaylistViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PlaylistViewModel(target as ApiHelperImpl) as T
        }
        throw IllegalArgumentException("Unknown class name")
    }

    /**
     * The creation extras are ignored.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        create(modelClass)

    /**
     * This call goes to the same getPlaylist endpoint as getPlaylist below.
     */
    override suspend fun getInfoPlaylist(code: String, deviceId: String): UserPlaylist =
        (target as ApiService).getPlaylist(code, deviceId)

    override suspend fun getPlaylist(code: String, deviceId: String): UserPlaylist =
        (target as ApiService).getPlaylist(code, deviceId)

    override suspend fun resetPlaylist(code: String, deviceId: String): UserPlaylist =
        (target as ApiService).resetPlaylist(code, deviceId)
}
