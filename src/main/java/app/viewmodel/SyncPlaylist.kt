/*
 * Activates an activation code and stores the playlist sources for it. The response is checked the
 * same way as in loadUserPlaylist, and the decrypted payload is parsed into a UserDetail. Its
 * playlist is sorted and mapped to Source entries, each marked active or inactive. The code, its
 * signature and the sources are then saved through prefs. Each failure first posts Success(false)
 * and then an Error, and only a completed save posts Success(true).
 */
package app.viewmodel

import android.content.SharedPreferences
import android.widget.Toast
import com.google.gson.Gson
import app.sort.SortComparator
import app.util.AppDataHelper
import app.util.playlist.DrmUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import net.obtefen.tv.R
import net.obtefen.tv.interfaces.UiState
import net.obtefen.tv.model.Source
import net.obtefen.tv.model.UserDetail
import app.player.listeners.SplashHelper

suspend fun PlaylistViewModel.syncPlaylist(
    scope: CoroutineScope,
    code: String,
    signature: String
) {
    uiState.value = UiState.Loading

    try {
        val response = scope.async {
            apiHelper.getPlaylist(code, signature)
        }

        val result = response.await()

        if (result.statusCode == null && result.responseCode == null) {
            throw Exception("Endpoint API cannot be found!")
        }

        when {
            result.statusCode != true || result.responseCode != 200 -> {
                // LiveData delivers this value to active observers at once, so they see
                // Success(false) before the Error that follows.
                uiState.value = UiState.Success(false)
                val code = result.responseCode!!
                val message = "Status: $code\nType: Error\nDate: ${formatDate()}\n" +
                    "===================================================\n" +
                    "${result.message}"

                uiState.value = UiState.Error(message, code)
            }

            else -> {
                val dataPlaylist = result.data ?: throw Exception("No data...")
                // Unlike loadUserPlaylist, a null result is accepted here and handled by the empty
                // branch below.
                val data = AppDataHelper.decrypt(dataPlaylist.signature)

                if (!data.isNullOrEmpty()) {
                    val json = Gson().fromJson(
                        data,
                        UserDetail::class.java
                    )

                    val sortByName: MutableList<Source> = mutableListOf()

                    // Build the source list from the sorted playlist
                    json.playlist?.sortedWith(SortComparator(10))?.forEach {
                        var isActive = true
                        // A missing encryptPlaylist flag counts as false, so the URLs are used as
                        // received.
                        if (json.encryptPlaylist ?: false) {
                            it.url = AppDataHelper.decrypt(it.url)
                        }

                        // A source is inactive if its status is false, if its URL is null or
                        // blank, or if DrmUtils rejects the URL.
                        if (it.status == false) {
                            isActive = false
                        }

                        if (it.url.isNullOrBlank()) {
                            isActive = false
                        }

                        val isUrlValid = DrmUtils.isValidHttpUrl(it.url)
                        if (!isUrlValid) {
                            isActive = false
                        }

                        sortByName.add(Source().apply {
                            // toString on a null field stores the text "null" instead of failing.
                            this.id = it.code.toString()
                            this.name = it.name.toString()
                            this.path = it.url.toString()
                            this.active = isActive
                            // A missing sortn throws at !!, and the catch block then posts
                            // Success(false) followed by Error 400.
                            this.sortn = it.sortn!!
                        })
                    }

                    var isActiveSources = false
                    if (sortByName.isNotEmpty()) {
                        isActiveSources = sortByName.any { it.active ?: false }
                    }

                    // Make sure at least one source is active
                    if (!isActiveSources) {
                        // With an empty playlist there is no first source, and the empty list is
                        // saved.
                        sortByName.firstOrNull()?.active = true
                        // The toast is shown whenever no source is active, including when the
                        // playlist is empty.
                        val t = Toast.makeText(
                            SplashHelper.getAppContext(),
                            R.string.sync_failed,
                            Toast.LENGTH_SHORT
                        )
                        t.show()
                    }

                    // The encrypted signature is stored as received, not its decrypted text.
                    val editor = prefs.editor as SharedPreferences.Editor
                    editor.putString("ENCRYPT_CODE", dataPlaylist.signature.toString())
                    editor.apply()
                    editor.putString("CODE_ACTIVATION", dataPlaylist.code.toString())
                    editor.apply()

                    // Save Sources
                    val sourcesData: String = Gson().toJson(sortByName)
                    // The sources are stored as one JSON array, in the sorted order built above.
                    editor.putString("SOURCES_PLAYLIST", sourcesData)
                    editor.apply()

                    // This is posted only after all three values have been handed to the editor.
                    uiState.value = UiState.Success(true)
                } else {
                    uiState.value = UiState.Success(false)
                    // The decrypted text is null or empty, although the server reported success,
                    // so the code in this message is 200.
                    val code = result.responseCode!!
                    val message = "Status: $code\nType: Error\nDate: ${formatDate()}\n" +
                        "===================================================\n" +
                        "Kesalahan saat melakukan deskripsi data!"

                    uiState.value = UiState.Error(message, code)
                }
            }
        }
    } catch (e: Exception) {
        val error = e.message
            ?: "Berikan pesan error ini kepada admin, agar pihak kami bisa memperbaiki dan kedepannya aplikasi dapat berjalan lebih baik lagi."

        // Failures report Success(false) before the Error, in the same way as the branches above.
        uiState.value = UiState.Success(false)
        val code = 400
        val message = "\n===================================================\n" +
            "Status: $code (Bad Request)\nType: Exception\nDate: ${formatDate()}\n" +
            "===================================================\n" +
            error

        uiState.value = UiState.Error(message, code)
    }
}
