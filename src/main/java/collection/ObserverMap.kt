package collection

import java.util.WeakHashMap

/**
 * Saved-state providers by key, in registration order. Iterators walk it by position, so entries added while a
 * save is running are still visited; [iterators] holds the iterators that are running.
 */
class ObserverMap : LinkedHashMap<Any?, Any?>() {
    val iterators = WeakHashMap<ObserverMapIterator, Boolean>()
}
