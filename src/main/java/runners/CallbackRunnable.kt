package runners

/**
 * Runs a callback posted to another thread; kind 16 is an image request's failure action.
 */
class CallbackRunnable(val kind: Int, val action: () -> Unit) : Runnable {
    /**
     * kind is never read here; run() only invokes action.
     */
    override fun run() {
        action()
    }
}
