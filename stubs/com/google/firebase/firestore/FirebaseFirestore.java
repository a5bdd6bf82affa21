/*
 * Stand-in for the Cloud Firestore client and server (see com.google.firebase.FirebaseStandIn):
 * only the members that the app calls.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseStandIn;

import java.util.concurrent.Callable;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(name);
    }

    /** Does the work later on the main thread; the task fails while the server is unreachable. */
    static <T> Task<T> later(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        FirebaseStandIn.post(() -> {
            try {
                checkReachable();
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    static void checkReachable() throws FirebaseFirestoreException {
        String failure = FirebaseStandIn.failure();
        if (failure != null) throw new FirebaseFirestoreException(failure);
    }
}
