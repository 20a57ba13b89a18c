/*
 * Hands out a restored bundle key by key and keeps saved-state providers in an insertion-ordered
 * linked map. Consuming requires ready to be true, and registering a key already present fails.
 */
package app.ui3

import android.os.Bundle

import app.iterablemap.BaseIterableMap
import app.iterablemap.MapEntry
import androidx.savedstate.SavedStateRegistry.SavedStateProvider

class SavedStateRegistry {
  var restored = false
  var ready = false
  var registry: Any?         = null
  var restoredState: Any?    = null

  fun consumeRestoredState(key: String): Bundle? {
    check(ready) { "You can consumeRestoredStateForKey only after super.onCreate of corresponding component" }
    // Each key is removed once read, so a second call for it returns null. Once the bundle is
    // empty, the whole restored state is dropped.
    val state = restoredState as? Bundle ?: return null
    val result = state.getBundle(key)
    (restoredState as Bundle?)?.remove(key)
    if (state.isEmpty == true) restoredState = null
    return result
  }

  fun registerProvider(key: String, provider: SavedStateProvider) {
    @Suppress("UNCHECKED_CAST")
    val map = registry as BaseIterableMap
    // Appends the provider at the end of the map unless the key is already present
    val existing = map.findEntry(key)
    val old = if (existing != null) {
      existing.value
    } else {
      val entry = MapEntry(key, provider)
      map.size++
      val last = map.tail
      // Registering "a" then "b" leaves head a and tail b, with a.next set to b and b.previous to
      // a.
      if (last == null) {
        map.head = entry
      } else {
        last.next = entry
        entry.previous = last
      }
      map.tail = entry
      null
    }
    require(old == null) { "SavedStateProvider with the given key is already registered" }
  }
}
