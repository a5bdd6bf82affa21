/*
 * Stand-in for the Firebase Realtime Database client and server (see
 * com.google.firebase.FirebaseStandIn): only the members that the app calls.
 */
package com.google.firebase.database;

import com.google.firebase.FirebaseStandIn;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class DatabaseReference {

    private static final Set<ValueEventListener> active =
            Collections.newSetFromMap(new IdentityHashMap<>());

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Delivers the current value later, unless the listener is removed before then. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        active.add(listener);
        FirebaseStandIn.post(() -> {
            if (active.contains(listener)) deliver(listener);
        });
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseStandIn.post(() -> deliver(listener));
    }

    public void removeEventListener(ValueEventListener listener) {
        active.remove(listener);
    }

    private void deliver(ValueEventListener listener) {
        String failure = FirebaseStandIn.failure();
        if (failure != null) {
            listener.onCancelled(new DatabaseError(failure));
        } else {
            listener.onDataChange(new DataSnapshot(FirebaseStandIn.database()).child(path));
        }
    }
}
