package app.iterablemap;

import java.util.Iterator;

/**
 * Iterator over BaseIterableMap's entries from start to expectedEnd: kind 0 walks forward (head to
 * tail), any other kind backward. Removals it is told about move it past the removed entry, so the
 * map may change while it is in use.
 */
public class EntryIterator extends RemovalListener implements Iterator {
    public final int kind;
    public MapEntry expectedEnd;
    public MapEntry nextEntry;

    public EntryIterator(MapEntry start, MapEntry expectedEnd, int kind) {
        this.nextEntry = start;
        this.expectedEnd = expectedEnd;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return nextEntry != null;
    }

    @Override
    public Object next() {
        MapEntry result = nextEntry;
        nextEntry = nextNode();
        return result;
    }

    @Override
    public void onEntryRemoved(MapEntry entry) {
        // If the removed entry is both the next one and the end, the walk simply stops.
        if (expectedEnd == entry && entry == nextEntry) {
            nextEntry = null;
            expectedEnd = null;
        }
        // A removed end moves one step back toward the start, so the walk still stops before it.
        if (expectedEnd == entry) {
            expectedEnd = backward(expectedEnd);
        }
        // This must run after expectedEnd is updated, because nextNode compares against the new
        // end.
        if (nextEntry == entry) {
            nextEntry = nextNode();
        }
    }

    private MapEntry nextNode() {
        // Stops right after expectedEnd has been returned, or immediately once the end has been
        // cleared.
        if (nextEntry == expectedEnd || expectedEnd == null) {
            return null;
        }
        return forward(nextEntry);
    }

    private MapEntry forward(MapEntry entry) {
        return kind == 0 ? entry.next : entry.previous;
    }

    private MapEntry backward(MapEntry entry) {
        return kind == 0 ? entry.previous : entry.next;
    }
}
