package savedstate

import android.os.Bundle

/** Supplies the state saved under its key. */
fun interface StateProvider {
    /**
     * Called when state is saved; the Bundle is stored under this provider's key.
     */
    fun saveState(): Bundle
}
