package support

/**
 * Saved-state bookkeeping of a PlaylistCallback built from a StateOwner: the providers ([registry], a
 * app.iterablemap.BaseIterableMap), whether it is attached to the owner's lifecycle, whether state was restored, the restored
 * Bundle, and whether the owner is started (saving allowed).
 */
class SavedStateController {
    var registry: Any? = null
    var attached = false
    var restored = false
    var savedState: Any? = null
    /**
     * OwnerObserver sets this true on ON_START and false on ON_STOP.
     */
    var allowSaving = false
}
