package net.obtefen.tv.extra

import java.io.IOException
import settings.AppSettings
import net.obtefen.tv.model.Source

/** Reports a failed source load to the listener's error callback, then notifies the listener. */
class LoadFailureTask(
    @JvmField val listener  : AppSettings,
    @JvmField val source    : Source,
    @JvmField val error     : IOException,
    @JvmField val canRetry  : Boolean
) : Runnable {
    override fun run() {
        (listener.listener as PlaylistLoadListener?)?.onError(
            source.path,
            error.message.toString()
        )
        listener.finishLoading(canRetry)
    }
}
