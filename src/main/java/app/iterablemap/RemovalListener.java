package app.iterablemap;

/** Told by BaseIterableMap.removeEntry about an entry before it is unlinked. */
public abstract class RemovalListener {
    /**
     * Called while the entry's links are still intact, so a listener can step past the entry.
     */
    public abstract void onEntryRemoved(MapEntry entry);
}
