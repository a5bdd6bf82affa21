/*
 * Stand-in for the Firebase Realtime Database client and server (see
 * com.google.firebase.FirebaseStandIn): only the members that the app calls.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
