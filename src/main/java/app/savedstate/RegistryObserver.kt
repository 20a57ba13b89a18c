/*
 * Listens for lifecycle changes on behalf of a SavedStateRegistry. Only ON_START and ON_STOP reach
 * its body, and every other event is ignored.
 */
package app.savedstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import app.ui3.SavedStateRegistry

class RegistryObserver(val registry: SavedStateRegistry) : LifecycleEventObserver {

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    if (event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_STOP) {
      registry.javaClass
    }
  }
}
