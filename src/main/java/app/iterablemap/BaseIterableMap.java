/*
 * Insertion-ordered map kept as a doubly linked chain of MapEntry nodes between head and tail,
 * with a size count. Each iterator handed out is registered as a weak key in iterators. Before a
 * node is unlinked, every registered listener is told through onEntryRemoved so it can move off
 * that node. equals, hashCode and toString all walk the chain through iterator(), so each of them
 * registers one more iterator.
 */
package app.iterablemap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class BaseIterableMap implements Iterable {
    public MapEntry head;
    public final WeakHashMap iterators = new WeakHashMap();

    public int size = 0;
    public MapEntry tail;

    /**
     * Walks the chain from head and compares keys with equals, so lookup takes time linear in
     * size, and it returns null when no key matches.
     */
    public MapEntry findEntry(Object key) {
        MapEntry entry;

        for (entry = head; entry != null && !entry.key.equals(key); entry = entry.next) {
        }
        return entry;
    }

    public Object removeEntry(Object key) {
        MapEntry node = findEntry(key);

        // A missing key returns null, which callers cannot tell apart from a stored null value.
        if (node == null) {
            return null;
        }
        this.size--;

        // live iterators must step past the entry before it is unlinked
        if (!iterators.isEmpty()) {
            // WeakHashMap keys are weak, so iterators that are no longer referenced elsewhere can
            // drop out and are not notified.
            for (RemovalListener current : (Set<RemovalListener>) iterators.keySet()) {
                current.onEntryRemoved(node);
            }
        }
        MapEntry prev = node.previous;
        MapEntry next = node.next;

        if (prev != null) {
            prev.next = next;
        } else {
            head = next;
        }
        if (node.next != null) {
            node.next.previous = prev;
        } else {
            tail = prev;
        }
        node.next = null;
        node.previous = null;
        return node.value;
    }

    /**
     * Compares entries pairwise in insertion order, so two maps holding the same pairs added in a
     * different order are not equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } if (!(obj instanceof BaseIterableMap)) {
            return false;
        }
        BaseIterableMap map = (BaseIterableMap) obj;
        if (this.size != map.size) {
            return false;
        }
        Iterator iterator1 = iterator();
        Iterator iterator2 = map.iterator();

        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry next = (Map.Entry) iterator1.next();
            Object next2 = iterator2.next();

            if ((next == null && next2 != null) || (next != null && !next.equals(next2))) {
                return false;
            }
        }
        if (iterator1.hasNext() || iterator2.hasNext()) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Iterator iterator = iterator();
        int result = 0;

        while (iterator.hasNext()) {
            result += ((Map.Entry) iterator.next()).hashCode();
        }
        return result;
    }

    @Override
    public final Iterator iterator() {
        EntryIterator iterator = new EntryIterator(this.head, this.tail, 0);

        iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("[");
        Iterator it = iterator();

        while (it.hasNext()) {
            builder.append(((Map.Entry) it.next()).toString());
            if (it.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
