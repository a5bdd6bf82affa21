/*
 * Stand-in for the Cloud Firestore client and server (see com.google.firebase.FirebaseStandIn):
 * only the members that the app calls.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseStandIn;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final String collection;
    private final List<Object[]> filters = new ArrayList<>();
    private final List<Object[]> orders = new ArrayList<>();
    private long limit = -1;

    Query(String collection) {
        this.collection = collection;
    }

    private Query copy() {
        Query query = new Query(collection);
        query.filters.addAll(filters);
        query.orders.addAll(orders);
        query.limit = limit;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.filters.add(new Object[]{field, value});
        return query;
    }

    /** Documents without the field drop out, as in Firestore. */
    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orders.add(new Object[]{field, direction});
        return query;
    }

    /**
     * This stub accepts any limit, treating a negative one as none and zero as an empty result.
     * Firestore throws IllegalArgumentException for a limit that is not positive.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.later(this::run);
    }

    /**
     * Sends the result later, and again after every write to the collection, until removed. While
     * the server is unreachable the listener gets the error instead.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        boolean[] removed = {false};
        Runnable deliver = () -> FirebaseStandIn.post(() -> {
            if (removed[0]) return;
            QuerySnapshot snapshot;
            try {
                FirebaseFirestore.checkReachable();
                snapshot = run();
            } catch (FirebaseFirestoreException e) {
                listener.onEvent(null, e);
                return;
            }
            listener.onEvent(snapshot, null);
        });
        Consumer<String> watcher = written -> {
            if (written.equals(collection)) deliver.run();
        };
        FirebaseStandIn.watch(watcher);
        deliver.run();
        return () -> {
            removed[0] = true;
            FirebaseStandIn.unwatch(watcher);
        };
    }

    private QuerySnapshot run() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : FirebaseStandIn.collection(collection).entrySet()) {
            Map<String, Object> fields = document.getValue();
            boolean matches = true;
            for (Object[] filter : filters) {
                matches &= fields.containsKey((String) filter[0]) && same(fields.get(filter[0]), filter[1]);
            }
            for (Object[] order : orders) {
                matches &= fields.containsKey((String) order[0]);
            }
            if (matches) found.add(new QueryDocumentSnapshot(document.getKey(), fields));
        }
        Comparator<DocumentSnapshot> byOrders = (a, b) -> 0;
        for (Object[] order : orders) {
            Comparator<DocumentSnapshot> byField = (a, b) -> compare(a.get((String) order[0]), b.get((String) order[0]));
            byOrders = byOrders.thenComparing(order[1] == Direction.DESCENDING ? byField.reversed() : byField);
        }
        found.sort(byOrders);
        if (limit >= 0 && found.size() > limit) found = new ArrayList<>(found.subList(0, (int) limit));
        return new QuerySnapshot(found);
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        return Objects.equals(a, b);
    }

    /** Firestore's order: null, booleans, numbers, strings, then other values. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        int byType = Integer.compare(rank(a), rank(b));
        if (byType != 0) return byType;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Boolean || a instanceof String) return ((Comparable) a).compareTo(b);
        return 0;
    }

    /**
     * Every type other than null, booleans, numbers and strings gets rank 4 and ties with the rest
     * here. Firestore orders timestamps, arrays, maps and other types each in its own place and by
     * value.
     */
    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }
}
