// Replacement for the Firebase realtime database client: a path in the in-memory database of
// FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /** Stores the value at this path, replacing what was there; null removes it. */
    public void setValue(Object value) {
        // Stores the object itself with no check or conversion. The real client validates the
        // value and returns a Task.
        database.setValue(FirebaseDatabase.segments(path), value);
    }

    /**
     * The listener gets the data at this path now, and again after every change at, above or
     * under it, on the main thread.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(FirebaseDatabase.segments(path), listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }
}
