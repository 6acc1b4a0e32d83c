// Replacement for the Firebase realtime database client: an unchanging copy of the data at one
// path of the in-memory database.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final String[] path;
    private final Object value;

    DataSnapshot(String[] path, Object value) {
        this.path = path;
        this.value = value;
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** The stored value; a node gives a map of its children; null where nothing is stored. */
    public Object getValue() {
        // Returns the stored object as it is and a map for every node. The real client turns whole
        // numbers into Long and nodes keyed 0, 1, 2 into a List.
        return value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String pathString) {
        String[] childPath = FirebaseDatabase.segments(pathString);
        String[] fullPath = Arrays.copyOf(path, path.length + childPath.length);
        System.arraycopy(childPath, 0, fullPath, path.length, childPath.length);
        return new DataSnapshot(fullPath, FirebaseDatabase.valueAt(value, childPath));
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof TreeMap) {
            for (Map.Entry<String, Object> entry : FirebaseDatabase.cast(value).entrySet()) {
                children.add(child(entry.getKey()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
