package extras

import app.extras.NetworkUtil

/**
 * A set of extra values keyed by NetworkUtil keys; kind tells which set it is (ExtrasBuilder, a
 * set that can be added to, passes 1).
 */
open class ExtrasBase(val kind: Int) {
    val map: MutableMap<NetworkUtil, Any?> = LinkedHashMap()
}
