// Stand-in for the Firebase Realtime Database client, written for this app: a location in the tree, for reading and writing.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    /** Told, on the main thread, when a write is done; the error is null on success. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, Collections.unmodifiableList(path));
    }

    /** The child at a relative path; "a/b" addresses a grandchild. */
    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(db, p);
    }

    /** A child under a new key; keys sort in the order they were made. Nothing is written yet. */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    /** The last part of the path, null at the root. */
    public String getKey() {
        return getKeyOfPath();
    }

    /** Replaces the data here: a String, Number, Boolean, Map or model object; null deletes. */
    public void setValue(Object value) {
        setValue(value, null);
    }

    /**
     * Unlike Firebase, this returns nothing and the listener always gets a null error, since the
     * in-memory write cannot fail.
     */
    public void setValue(Object value, CompletionListener listener) {
        db.write(Collections.singletonMap(path, FirebaseDatabase.encode(value)), completion(listener));
    }

    public void removeValue() {
        setValue(null, null);
    }

    /** Sets each listed child (a key or a relative path) and leaves the others as they are. */
    public void updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(child(e.getKey()).path, FirebaseDatabase.encode(e.getValue()));
        }
        db.write(writes, null);
    }

    private Runnable completion(CompletionListener listener) {
        return listener == null ? null : () -> listener.onComplete(null, this);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
