package collection

/**
 * Walks an [ObserverMap] by position, reading the live map at each step.
 */
class ObserverMapIterator(private val map: ObserverMap) : Iterator<Map.Entry<Any?, Any?>> {
    private var index = 0

    override fun hasNext(): Boolean = index < map.size

    override fun next(): Map.Entry<Any?, Any?> {
        if (!hasNext()) throw NoSuchElementException()
        return map.entries.elementAt(index++)
    }
}
