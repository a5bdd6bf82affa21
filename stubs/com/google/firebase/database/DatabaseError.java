/*
 * Stand-in for the Firebase Realtime Database client and server (see
 * com.google.firebase.FirebaseStandIn): only the members that the app calls.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
