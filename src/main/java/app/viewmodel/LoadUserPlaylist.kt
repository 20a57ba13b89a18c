/*
 * Loads the account details for an activation code into uiState. It first posts Loading, then
 * fetches the playlist response through apiHelper. A good response has its signature decrypted and
 * parsed into a UserDetail, which is posted as Success. Every other outcome posts an Error
 * carrying a formatted status text, including thrown exceptions.
 */
package app.viewmodel

import com.google.gson.Gson
import app.util.AppDataHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import net.obtefen.tv.interfaces.UiState
import net.obtefen.tv.model.UserDetail

suspend fun PlaylistViewModel.loadUserPlaylist(
    scope: CoroutineScope,
    code: String,
    signature: String
) {
    uiState.value = UiState.Loading

    try {
        // An exception inside async is rethrown by await below, so the catch block turns it into
        // an Error.
        val response = scope.async {
            apiHelper.getInfoPlaylist(code, signature)
        }

        val result = response.await()

        // When both flags are missing, the response is treated as an exception and reported with
        // code 400.
        if (result.statusCode == null && result.responseCode == null) {
            throw Exception("Endpoint API cannot be found!")
        }

        when {
            // Either flag being off counts as a failure, for example statusCode true with
            // responseCode 404. If responseCode is null here, the !! throws, and the catch block
            // reports the generic fallback text.
            result.statusCode != true || result.responseCode != 200 -> {
                val code = result.responseCode!!
                val message = "Status: $code\nType: Error\nDate: ${formatDate()}\n" +
                    "===================================================\n" +
                    "${result.message}"

                uiState.value = UiState.Error(message, code)
            }

            else -> {
                val dataPlaylist = result.data ?: throw Exception("No data...")
                // A null decryption result throws at !!, so the catch block reports it with code
                // 400.
                val data = AppDataHelper.decrypt(dataPlaylist.signature)!!

                if (data.isNotEmpty()) {
                    val json = Gson().fromJson(
                        data,
                        UserDetail::class.java
                    )
                    uiState.value = UiState.Success(json)
                } else {
                    val code = result.responseCode!!
                    val message = "Status: $code\nType: Error\nDate: ${formatDate()}\n" +
                        "===================================================\n" +
                        "Kesalahan saat melakukan deskripsi data!"

                    uiState.value = UiState.Error(message, code)
                }
            }
        }
    } catch (e: Exception) {
        // An exception with no message, such as one from a failed !!, gets this fixed text
        // instead.
        val error = e.message
            ?: "Berikan pesan error ini kepada admin, agar pihak kami bisa memperbaiki dan kedepannya aplikasi dapat berjalan lebih baik lagi."

        val code = 400
        val message = "\n===================================================\n" +
            "Status: $code (Bad Request)\nType: Exception\nDate: ${formatDate()}\n" +
            "===================================================\n" +
            error

        uiState.value = UiState.Error(message, code)
    }
}
