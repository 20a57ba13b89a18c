package collection

/** Walks the given registry (StartupTask kind 0 walks AppState.activeDelegates). */
class RegistryIterator(collection: Collection<*>) : Iterator<Any?> by collection.iterator()
