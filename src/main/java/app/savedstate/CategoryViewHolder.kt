package app.savedstate

/** The owner whose saved-state registry LifecycleDispatcher kind 0 restores from. */
typealias CategoryViewHolder = androidx.savedstate.SavedStateRegistryOwner
