package app.savedstate

/** A component that is rebuilt by class name after the owner is recreated (LifecycleDispatcher kind 0). */
typealias Restartable = androidx.savedstate.SavedStateRegistry.AutoRecreated
