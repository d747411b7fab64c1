// Stand-in for the Firebase Realtime Database client, written for this app: an immutable copy of the data at one place.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a key and a value from the database tree. A value is a String, Long, Double or Boolean leaf,
 * a map of children (kept in the order the location or query gives them), or null when nothing is there.
 * The tree is never changed in place, so a snapshot stays as it was when it was taken.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The snapshot at a relative path ("a" or "a/b"); an empty one when nothing is there. */
    public DataSnapshot child(String path) {
        List<String> segments = FirebaseDatabase.split(path);
        Object node = FirebaseDatabase.nodeAt(value, segments);
        return new DataSnapshot(segments.isEmpty() ? key : segments.get(segments.size() - 1), node);
    }

    /** A String, Long, Double or Boolean for a leaf, a Map for a node, null when nothing is there. */
    public Object getValue() {
        // Never a List here; the library turns mostly integer-keyed nodes into one.
        return copy(value);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
