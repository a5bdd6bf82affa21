/*
 * Stand-in for the Cloud Firestore client and server (see com.google.firebase.FirebaseStandIn):
 * only the members that the app calls.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
