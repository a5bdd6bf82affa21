/*
 * Stand-in for the Cloud Firestore client and server (see com.google.firebase.FirebaseStandIn):
 * only the members that the app calls.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseStandIn;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.later(() -> new DocumentSnapshot(id, FirebaseStandIn.collection(collection).get(id)));
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> data) {
        return FirebaseFirestore.later(() -> {
            FirebaseStandIn.collection(collection).put(id, new HashMap<>(data));
            FirebaseStandIn.written(collection);
            return null;
        });
    }

    /** Changes one field of an existing document; fails when there is none. */
    public Task<Void> update(String field, Object value) {
        return FirebaseFirestore.later(() -> {
            Map<String, Map<String, Object>> documents = FirebaseStandIn.collection(collection);
            Map<String, Object> fields = documents.get(id);
            if (fields == null) {
                throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + collection + "/" + id);
            }
            Map<String, Object> changed = new HashMap<>(fields);
            changed.put(field, value);
            documents.put(id, changed);
            FirebaseStandIn.written(collection);
            return null;
        });
    }
}
