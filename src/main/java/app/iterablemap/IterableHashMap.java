/*
 * Adds a HashMap from key to chain node on top of BaseIterableMap, so lookups skip the linear
 * walk, and put appends new nodes at the tail.
 */
package app.iterablemap;

import java.util.HashMap;

public final class IterableHashMap extends BaseIterableMap {
    public final HashMap index = new HashMap();

    @Override
    public final MapEntry findEntry(Object key) {
        return (MapEntry) this.index.get(key);
    }

    @Override
    public final Object removeEntry(Object key) {
        // The base class runs first because it finds the node through the index, and removing the
        // key earlier would leave the node linked.
        Object removed = super.removeEntry(key);
        this.index.remove(key);
        return removed;
    }

    public final Object put(Object key, Object value) {
        MapEntry entry = findEntry(key);

        // An existing key keeps its old value: put returns that value and ignores the new one.
        if (entry != null) {
            return entry.value;
        }
        MapEntry newNode = new MapEntry(key, value);
        this.size++;
        MapEntry last = this.tail;
        if (last == null) {
            this.head = newNode;
            this.tail = newNode;
        } else {
            this.tail = newNode;
            last.next = newNode;
            newNode.previous = last;
        }
        index.put(key, newNode);
        return null;
    }
}
