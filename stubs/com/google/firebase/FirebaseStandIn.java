/*
 * Stand-in for the Firebase servers (Realtime Database and Cloud Firestore), which can't be
 * reached here. It is not part of Firebase: it keeps the data in memory, loaded from one JSON file
 * {"database": {tree}, "firestore": {collection: {documentId: {fields}}}}, and hands results to
 * the main thread later, as the real clients do. A file that can't be read or parsed makes the
 * server unreachable: every call then fails through its error path.
 */
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

public final class FirebaseStandIn {

    /** The file read when nothing was loaded before; the system property firebase.data overrides it. */
    public static final String DEFAULT_FILE = "stubs/firebase-data.json";

    /** Realtime Database order: keys that are whole numbers first, by value, then the others. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean numberA = a.matches("-?\\d{1,18}");
        boolean numberB = b.matches("-?\\d{1,18}");
        if (numberA && numberB) return Long.compare(Long.parseLong(a), Long.parseLong(b));
        if (numberA != numberB) return numberA ? -1 : 1;
        return a.compareTo(b);
    };

    private static boolean loaded;
    private static String failure;
    private static Map<String, Object> database;
    private static Map<String, Map<String, Map<String, Object>>> firestore;
    private static final List<Consumer<String>> watchers = new ArrayList<>();

    private FirebaseStandIn() {
    }

    /** Replaces all data with the file's, and forgets every snapshot listener. */
    @SuppressWarnings("unchecked")
    public static synchronized void load(String path) {
        loaded = true;
        watchers.clear();
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            Object tree = convert(root.opt("database"), true);
            database = tree instanceof Map ? (Map<String, Object>) tree : new TreeMap<>();
            firestore = new TreeMap<>();
            JSONObject collections = root.optJSONObject("firestore");
            if (collections != null) {
                for (Iterator<String> names = collections.keys(); names.hasNext(); ) {
                    String name = names.next();
                    Map<String, Map<String, Object>> documents = new TreeMap<>();
                    JSONObject json = collections.getJSONObject(name);
                    for (Iterator<String> ids = json.keys(); ids.hasNext(); ) {
                        String id = ids.next();
                        documents.put(id, (Map<String, Object>) convert(json.getJSONObject(id), false));
                    }
                    firestore.put(name, documents);
                }
            }
            failure = null;
        } catch (Exception e) {
            database = null;
            firestore = null;
            failure = "Unable to reach the server: " + e.getMessage();
        }
    }

    private static Object convert(Object json, boolean tree) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = tree ? new TreeMap<>(KEY_ORDER) : new TreeMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = convert(object.get(key), tree);
                if (value != null) map.put(key, value);
            }
            return map;
        }
        if (json instanceof JSONArray) {
            // The Realtime Database keeps an array as an object keyed by index.
            JSONArray array = (JSONArray) json;
            Map<String, Object> indexed = new TreeMap<>(KEY_ORDER);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Object value = convert(array.get(i), tree);
                list.add(value);
                if (value != null) indexed.put(String.valueOf(i), value);
            }
            return tree ? indexed : list;
        }
        if (json instanceof Integer || json instanceof Long || json instanceof BigInteger) {
            return ((Number) json).longValue();
        }
        if (json instanceof Number) return ((Number) json).doubleValue();
        return json == JSONObject.NULL ? null : json;
    }

    private static void ensureLoaded() {
        if (!loaded) load(System.getProperty("firebase.data", DEFAULT_FILE));
    }

    /** Null while the server is reachable, else why it is not. */
    public static synchronized String failure() {
        ensureLoaded();
        return failure;
    }

    /** The Realtime Database tree; call only when failure() is null. */
    public static synchronized Map<String, Object> database() {
        ensureLoaded();
        return database;
    }

    /** The documents of one collection, by id; a missing collection is created empty. */
    public static synchronized Map<String, Map<String, Object>> collection(String name) {
        ensureLoaded();
        return firestore.computeIfAbsent(name, n -> new TreeMap<>());
    }

    /** Runs the task later on the main thread. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static synchronized void watch(Consumer<String> watcher) {
        watchers.add(watcher);
    }

    public static synchronized void unwatch(Consumer<String> watcher) {
        watchers.remove(watcher);
    }

    /** Tells every snapshot listener that a collection was written. */
    public static void written(String collection) {
        List<Consumer<String>> current;
        synchronized (FirebaseStandIn.class) {
            current = new ArrayList<>(watchers);
        }
        for (Consumer<String> watcher : current) watcher.accept(collection);
    }
}
