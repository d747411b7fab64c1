// Stand-in for the Firebase Realtime Database client, written for this app: a location with an optional order, range and limit.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A location, and for orderByChild its children filtered by the range of that child's value
 * (equalTo, startAt, endAt), ordered by it (ties by key) and cut to the last limitToLast of them.
 * Each call returns a new Query; this one is left as it was.
 */
public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final List<String> orderBy;
    private final boolean hasStart, hasEnd;
    private final Object start, end;
    private final int limitLast;

    Query(FirebaseDatabase db, List<String> path) {
        this(db, path, null, false, null, false, null, 0);
    }

    private Query(FirebaseDatabase db, List<String> path, List<String> orderBy, boolean hasStart, Object start,
                  boolean hasEnd, Object end, int limitLast) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.hasStart = hasStart;
        this.start = start;
        this.hasEnd = hasEnd;
        this.end = end;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String child) {
        return new Query(db, path, FirebaseDatabase.split(child), hasStart, start, hasEnd, end, limitLast);
    }

    /**
     * Only String bounds exist here, while Firebase also takes numbers and booleans.
     */
    public Query equalTo(String value) {
        return new Query(db, path, orderBy, true, value, true, value, limitLast);
    }

    public Query startAt(String value) {
        return new Query(db, path, orderBy, true, value, hasEnd, end, limitLast);
    }

    public Query endAt(String value) {
        return new Query(db, path, orderBy, hasStart, start, true, value, limitLast);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("limit must be positive");
        return new Query(db, path, orderBy, hasStart, start, hasEnd, end, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.register(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.register(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.register(this, null, listener, false);
        return listener;
    }

    /** Stops the listener that was added at this location; callbacks already posted still run. */
    public void removeEventListener(ValueEventListener listener) {
        db.unregister(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unregister(this, listener);
    }

    String getKeyOfPath() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** What this query sees in the tree with the given root: a node, a leaf, or null. */
    Object view(Object root) {
        Object node = FirebaseDatabase.nodeAt(root, path);
        // Without orderByChild, range and limit are ignored here, while Firebase would apply them
        // in its default order.
        if (orderBy == null || !(node instanceof Map)) return orderBy == null ? node : null;
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            Object v = FirebaseDatabase.nodeAt(e.getValue(), orderBy);
            if (hasStart && FirebaseDatabase.compareValues(v, start) < 0) continue;
            if (hasEnd && FirebaseDatabase.compareValues(v, end) > 0) continue;
            children.add(Map.entry((String) e.getKey(), e.getValue()));
        }
        children.sort((a, b) -> {
            int c = FirebaseDatabase.compareValues(FirebaseDatabase.nodeAt(a.getValue(), orderBy),
                    FirebaseDatabase.nodeAt(b.getValue(), orderBy));
            return c != 0 ? c : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        if (limitLast > 0 && children.size() > limitLast) {
            children = children.subList(children.size() - limitLast, children.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) result.put(e.getKey(), e.getValue());
        return result.isEmpty() ? null : result;
    }
}
