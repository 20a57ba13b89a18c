package net.obtefen.tv.extra

class ScrollRestartTask(
    @JvmField val view : ScrollTextView,
    @JvmField val mode : Int) : Runnable
{
    // every mode restarts the marquee the same way
    override fun run() {
        when (mode) {
            0 -> view.restartMarquee()
            1 -> view.restartMarquee()
            else -> view.restartMarquee()
        }
    }
}
