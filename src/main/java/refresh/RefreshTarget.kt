package refresh

/**
 * A screen part that reloads its content when app.startup.CallbackReceiver kind 0 receives a broadcast.
 */
interface RefreshTarget {
    /**
     * Runs on every matching broadcast, so it may be called many times.
     */
    fun refresh()
}
