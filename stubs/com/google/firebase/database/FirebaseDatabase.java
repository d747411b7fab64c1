// Stand-in for the Firebase Realtime Database client, written for this app: an in-process tree of nodes that acts as the server.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

/**
 * One client per process (its Application) holds the listeners; the data, being the server's,
 * outlives it. Nodes are TreeMaps in key order and leaves are String, Long, Double or
 * Boolean. A write never changes a map in place: it copies the maps along its path, so any value
 * handed out earlier stays a consistent snapshot. After each write every listener whose view changed
 * gets its callbacks, posted to the main thread.
 */
public class FirebaseDatabase {
    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = intKey(a), ib = intKey(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null || ib != null) return ia != null ? -1 : 1;
        return a.compareTo(b);
    };
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private static Object root;
    private final android.app.Application app = android.app.ActivityThread.currentApplication();
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] lastRandom = new int[12];
    private long lastPushTime = -1;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null || instance.app != android.app.ActivityThread.currentApplication()) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /** There is no network: the data stays in memory either way. */
    public void goOnline() {
    }

    public void goOffline() {
    }

    // ---- reads and writes -------------------------------------------------------------------

    /** Sets each path (absolute) to its value, null deleting, then notifies and completes. */
    synchronized void write(Map<List<String>, Object> updates, Runnable onComplete) {
        for (Map.Entry<List<String>, Object> e : updates.entrySet()) {
            root = put(root, e.getKey(), 0, e.getValue());
        }
        for (Registration r : registrations) r.deliver(root);
        if (onComplete != null) post(onComplete);
    }

    /** Delivers the current view now; keeps the listener for later changes unless once. */
    synchronized void register(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
        Registration r = new Registration(query, value, child);
        if (!once) registrations.add(r);
        r.deliver(root);
    }

    /** Drops the listener's registrations at the query's location. */
    synchronized void unregister(Query query, Object listener) {
        registrations.removeIf(r -> r.query.path.equals(query.path) && (r.valueListener == listener || r.childListener == listener));
    }

    synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = lastRandom.length - 1;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        } else {
            for (int i = 0; i < lastRandom.length; i++) lastRandom[i] = random.nextInt(64);
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) key[i] = PUSH_CHARS.charAt((int) (now & 63));
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(key);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- the tree ----------------------------------------------------------------------------

    static List<String> split(String path) {
        Objects.requireNonNull(path, "path");
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A copy of node with path set to value; maps left empty vanish (null). */
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) map.put((String) e.getKey(), e.getValue());
        }
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    /**
     * Turns an app value into tree form: String and Boolean as they are, whole numbers as Long,
     * others as Double, a Map per entry, any other object by its public instance fields.
     * Nulls and empty maps are dropped.
     */
    static Object encode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (n instanceof Double || n instanceof Float) {
                double d = n.doubleValue();
                return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : (Object) d;
            }
            return n.longValue();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = encode(e.getValue());
                // Keys of any type are turned into strings here, where Firebase rejects maps whose
                // keys are not strings.
                if (v != null) map.put(String.valueOf(e.getKey()), v);
            }
        } else {
            // Only public fields are read here, while Firebase's mapper also reads public getters.
            for (Field f : value.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                try {
                    Object v = encode(f.get(value));
                    if (v != null) map.put(f.getName(), v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** Query order of values: null, false, true, numbers, strings, nodes. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long n = Long.parseLong(key);
        return n == (int) n ? (int) n : null;
    }

    /** A listener and the view it was last told about. */
    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        boolean started;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        void deliver(Object root) {
            Object now = query.view(root);
            Object before = last;
            boolean first = !started;
            started = true;
            last = now;
            if (valueListener != null) {
                if (first || !Objects.equals(before, now)) {
                    DataSnapshot snapshot = new DataSnapshot(query.getKeyOfPath(), now);
                    // onCancelled is never called here, unlike Firebase, because no rule can deny
                    // a read.
                    post(() -> valueListener.onDataChange(snapshot));
                }
                return;
            }
            Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
            Map<?, ?> cur = now instanceof Map ? (Map<?, ?>) now : Collections.emptyMap();
            for (Map.Entry<?, ?> e : old.entrySet()) {
                if (!cur.containsKey(e.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot((String) e.getKey(), e.getValue());
                    post(() -> childListener.onChildRemoved(snapshot));
                }
            }
            String previous = null;
            for (Map.Entry<?, ?> e : cur.entrySet()) {
                String key = (String) e.getKey(), prev = previous;
                DataSnapshot snapshot = new DataSnapshot(key, e.getValue());
                if (!old.containsKey(key)) post(() -> childListener.onChildAdded(snapshot, prev));
                else if (!Objects.equals(old.get(key), e.getValue())) post(() -> childListener.onChildChanged(snapshot, prev));
                previous = key;
            }
        }
    }
}
