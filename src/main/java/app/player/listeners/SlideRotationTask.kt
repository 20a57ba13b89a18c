package app.player.listeners

import net.obtefen.tv.MainActivity
import net.obtefen.tv.extra.ImageLoader

class RotatingTextTask(
    private val names: List<String>,
    private val activity: MainActivity,
    private val delay: Long
) : Runnable {

    override fun run() {
        // The modulo wraps the ever-growing counter, e.g. count 7 over 3 names picks index 1; an
        // empty list throws.
        val s = names[activity.slideCount % names.size]
        activity.slideCount++
        ImageLoader.requestBitmap(activity.binding.root, s)
        // Reposts itself, so it runs until removed from the handler.
        activity.handler.postDelayed(this, delay)
    }
}
