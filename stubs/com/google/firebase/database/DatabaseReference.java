package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for Firebase's DatabaseReference: one path of the in-memory database.
 */
public final class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public void setValue(Object value) {
        database.set(path, value);
    }

    /** Hears of the children already under this path, then of each one set later. */
    public void addChildListener(ChildListener listener) {
        database.listeners.computeIfAbsent(path, key -> new ArrayList<>()).add(listener);
        for (Map.Entry<String, Object> entry : new ArrayList<>(database.values.entrySet())) {
            if (entry.getKey().startsWith(path + "/") && entry.getKey().indexOf('/', path.length() + 1) < 0) {
                listener.onChildChanged(entry.getKey().substring(path.length() + 1), entry.getValue());
            }
        }
    }

    public interface ChildListener {
        void onChildChanged(String key, Object value);
    }
}
