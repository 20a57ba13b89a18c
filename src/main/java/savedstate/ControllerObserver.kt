package savedstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Watches the owner's creation once: the owner must be created right after attaching, then this observer removes
 * itself.
 */
class ControllerObserver(private val owner: StateOwner) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Any other first event throws IllegalStateException, and the observer then stays
        // registered.
        check(event == Lifecycle.Event.ON_CREATE) { "Next event must be ON_CREATE" }
        owner.getLifecycleRegistry().removeObserver(this)
    }
}
