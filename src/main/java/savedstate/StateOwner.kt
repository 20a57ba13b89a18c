package savedstate

import androidx.lifecycle.Lifecycle

/** Owner of saved state: exposes the lifecycle the saved-state observers attach to. */
interface StateOwner {
    /**
     * The saved-state observers add and remove themselves on this lifecycle.
     */
    fun getLifecycleRegistry(): Lifecycle
}
