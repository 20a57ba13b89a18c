package net.obtefen.tv.extra

import net.obtefen.tv.model.Source
import okhttp3.Response
import secure.strings.runtime.text.codec.core.StringDecoder
import settings.AppSettings

/**
 * Runs on the main thread and hands the parsed playlist, or an error message, to the listener
 * of [loader], then lets it finish loading.
 */
class PlaylistResultTask (
        val response: Response, val body: String?,
        val loader: AppSettings,
        val source: Source, val notifyComplete: Boolean
) : Runnable {

    /**
     * Only a successful response is parsed; otherwise the response message is reported as the
     * error.
     */
    override fun run() {
        if(response.isSuccessful) {
            val listener = loader.listener
            if (body.isNullOrBlank()) {
                // A null or blank body is reported before parsing, so the parser never sees it.
                listener?.onError(source.path, StringDecoder.decode("ScKit-4a130d4047bce1e54c23da434bf62282", "ScKit-fec55be79db39882"))
            } else {
                val playlist = PlaylistParser.parsePlaylist(body)
                // A playlist that parses but is empty is reported as an error rather than
                // delivered.
                if(PlaylistParser.isEmpty(playlist))
                    listener?.onError(source.path, StringDecoder.decode("ScKit-ba5b3a9538a9748b0a2ae4a7e13718a7", "ScKit-fec55be79db39882"))
                else listener?.onResult(source, playlist)
            }
        } else loader.listener?.onError(source.path, response.message)
        // Runs on every path, success or failure, so loading always finishes.
        loader.finishLoading(notifyComplete)
    }

}
