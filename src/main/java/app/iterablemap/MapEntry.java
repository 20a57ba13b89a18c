/*
 * Holds a key and value as one node of a doubly linked list; next and previous are the links
 * EntryIterator follows forward or backward and steps past when an entry is removed.
 */
package app.iterablemap;

import java.util.Map;

/**
 * One node of BaseIterableMap's doubly linked list. The value cannot be replaced through the
 * Map.Entry view.
 */
public class MapEntry implements Map.Entry {
    public final Object key;
    public final Object value;
    public MapEntry next;
    public MapEntry previous;

    public MapEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MapEntry)) {
            return false;
        }
        MapEntry entry = (MapEntry) obj;
        // Only another MapEntry can be equal, compared by key and value equals; a null key or
        // value throws NullPointerException here and in hashCode.
        return key.equals(entry.key) && value.equals(entry.value);
    }

    @Override
    public int hashCode() {
        // XOR of both hashes, so equal entries hash alike.
        return key.hashCode() ^ value.hashCode();
    }
}
