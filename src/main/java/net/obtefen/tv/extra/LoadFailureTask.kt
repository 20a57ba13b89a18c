package net.obtefen.tv.extra

import java.io.IOException
import settings.AppSettings
import net.obtefen.tv.model.Source

/** Reports a failed source load to the listener's error callback, then notifies the listener. */
class LoadFailureTask(
    @JvmField val loader    : AppSettings,
    @JvmField val source    : Source,
    @JvmField val error     : IOException,
    @JvmField val notifyComplete: Boolean
) : Runnable {
    override fun run() {
        loader.listener?.onError(
            source.path,
            error.message.toString()
        )
        loader.finishLoading(notifyComplete)
    }
}
