package savedstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import support.SavedStateController

/** Allows saving while the owner is started and stops it when the owner stops. */
class OwnerObserver(private val controller: SavedStateController) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Other events leave allowSaving as it is, so a pause keeps saving allowed until ON_STOP.
        if (event == Lifecycle.Event.ON_START) controller.allowSaving = true
        else if (event == Lifecycle.Event.ON_STOP) controller.allowSaving = false
    }
}
