/*
 * Stand-in for the Cloud Firestore client and server (see com.google.firebase.FirebaseStandIn):
 * only the members that the app calls.
 */
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(String name) {
        super(name);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(collection, id);
    }
}
