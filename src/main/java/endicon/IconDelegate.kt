package endicon

/** An end icon (of a text field) that can animate its appearance; ActionRunnable kind 4 runs it. */
interface IconDelegate {
    fun animateIcon(animate: Boolean)
}
