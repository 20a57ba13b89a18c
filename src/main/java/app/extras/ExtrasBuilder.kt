package app.extras

import extras.ExtrasBase

class ExtrasBuilder(initialExtras: ExtrasBase) : ExtrasBase(1) {

    /**
     * Copies the given extras' entries, so later changes to this builder do not touch
     * initialExtras.map.
     */
    init {
        map.putAll(initialExtras.map)
    }

    fun put2(key: NetworkUtil, value: Any?) {
        map[key] = value
    }
}
