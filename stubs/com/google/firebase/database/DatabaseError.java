// Replacement for the Firebase realtime database client: the error that cancels a listener. The
// in-memory database never cancels one, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
