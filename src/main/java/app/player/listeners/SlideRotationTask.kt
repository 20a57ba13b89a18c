package app.player.listeners

import net.obtefen.tv.MainActivity
import net.obtefen.tv.extra.ImageLoader

/**
 * Rotates the main screen's background slides, one image per run, every delay milliseconds.
 */
class SlideRotationTask(
    private val slideUrls: List<String>,
    private val activity: MainActivity,
    private val delay: Long
) : Runnable {

    override fun run() {
        // The modulo wraps the ever-growing counter, e.g. count 7 over 3 slides picks index 1; an
        // empty list throws.
        val url = slideUrls[activity.slideCount % slideUrls.size]
        // The counter is incremented after use, so the first run shows slide 0.
        activity.slideCount++
        ImageLoader.requestBitmap(activity.binding.root, url)
        // Reposts itself, so it runs until removed from the handler.
        activity.handler.postDelayed(this, delay)
    }
}
