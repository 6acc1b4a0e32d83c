// Replacement for the Firebase realtime database client, whose server can't be reached here:
// a working in-memory database of the process, with the calls that the app makes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The tree: a node is a TreeMap of its children, a leaf the stored value. */
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final String[] path;
        final ValueEventListener listener;

        Registration(String[] path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    /**
     * Makes the database on the first call with no app setup. The real getInstance needs an
     * initialized FirebaseApp and throws otherwise.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Takes any path without checking its characters. The real client throws on '.', '#', '$', '['
     * or ']'.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    static String[] segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments.toArray(new String[0]);
    }

    synchronized void setValue(String[] path, Object value) {
        if (path.length == 0) {
            root.clear();
        } else {
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            TreeMap<String, Object> node = root;
            for (int i = 0; i < path.length - 1; i++) {
                parents.add(node);
                Object child = node.get(path[i]);
                if (!(child instanceof TreeMap)) {
                    child = new TreeMap<String, Object>();
                    node.put(path[i], child);
                }
                node = cast(child);
            }
            if (value == null) {
                node.remove(path[path.length - 1]);
                // A node left without children no longer exists.
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(path[i]);
                    node = parents.get(i);
                }
            } else {
                node.put(path[path.length - 1], value);
            }
        }
        for (Registration registration : registrations) {
            if (overlaps(registration.path, path)) {
                deliver(registration);
            }
        }
    }

    synchronized void addListener(String[] path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        deliver(registration);
    }

    synchronized void removeListener(ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    /**
     * Posts a snapshot of the registration's path, as it is now, to the main thread; a listener
     * removed before it runs does not get it.
     */
    private void deliver(final Registration registration) {
        final DataSnapshot snapshot = new DataSnapshot(registration.path, copy(valueAt(root, registration.path)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!registrations.contains(registration)) {
                        return;
                    }
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    /** The value under node at path; null where nothing is stored. */
    static Object valueAt(Object node, String[] path) {
        for (String segment : path) {
            if (!(node instanceof TreeMap)) {
                return null;
            }
            node = cast(node).get(segment);
        }
        return node;
    }

    private static Object copy(Object value) {
        if (!(value instanceof TreeMap)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : cast(value).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /** A change at a path changes that path, everything above it and everything below it. */
    private static boolean overlaps(String[] a, String[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (!a[i].equals(b[i])) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> cast(Object node) {
        return (TreeMap<String, Object>) node;
    }
}
