/*
 * Iterator over a BaseIterableMap that remembers the last entry it returned. When that entry is
 * removed, onEntryRemoved steps back to its predecessor, so the following next() resumes at the
 * removed entry's successor.
 */
package app.iterablemap;

import java.util.Iterator;

public final class MapIterator extends RemovalListener implements Iterator {
    public boolean beginning;
    public MapEntry nextEntry;
    public final BaseIterableMap map;

    public MapIterator(BaseIterableMap map) {
        this.map = map;
        this.beginning = true;
    }

    @Override
    public final void onEntryRemoved(MapEntry entry) {
        if (entry == this.nextEntry) {
            this.nextEntry = this.nextEntry.previous;
            // Removing the head leaves no predecessor, so the iterator restarts and next() returns
            // the new head.
            this.beginning = (this.nextEntry == null);
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.beginning) {
            if (this.map.head != null) {
                return true;
            }
            return false;
        }
        if (this.nextEntry == null || this.nextEntry.next == null) {
            return false;
        }
        return true;
    }

    @Override
    public final Object next() {
        MapEntry node;
        if (this.beginning) {
            this.beginning = false;
            node = this.map.head;
        } else {
            // Past the end, next() returns null instead of throwing NoSuchElementException.
            node = this.nextEntry != null ? this.nextEntry.next : null;
        }
        this.nextEntry = node;
        return this.nextEntry;
    }
}
