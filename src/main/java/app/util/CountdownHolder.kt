package app.util

/**
 * Holder of a screen's helper objects: the countdown's Handler (removed by CountdownDismissListener) and the
 * context and progress view that DelayedCallTask updates.
 */
class CountdownHolder {
    /**
     * The countdown's Handler; CountdownDismissListener removes it on dismiss.
     */
    var handler: Any? = null
    /**
     * Untyped, so any screen can park its objects here; each field stays null until set.
     */
    var context: Any? = null
    var progress: Any? = null
}
