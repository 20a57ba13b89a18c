package app.savedstate

/** Supplies a Bundle to save under its key (app.ui3.SavedStateRegistry.registerProvider). */
typealias SavedStateProvider = androidx.savedstate.SavedStateRegistry.SavedStateProvider
