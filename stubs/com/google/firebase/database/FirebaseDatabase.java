package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's realtime database: a small in-memory tree of values by path, kept for
 * the life of the process, whose listeners hear of every child value set under their path.
 */
public final class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final Map<String, Object> values = new LinkedHashMap<>();
    final Map<String, List<DatabaseReference.ChildListener>> listeners = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path.replaceAll("^/+|/+$", ""));
    }

    void set(String path, Object value) {
        values.put(path, value);
        int slash = path.lastIndexOf('/');
        String parent = slash < 0 ? "" : path.substring(0, slash);
        for (DatabaseReference.ChildListener listener : new ArrayList<>(listeners.getOrDefault(parent, new ArrayList<>()))) {
            listener.onChildChanged(path.substring(slash + 1), value);
        }
    }
}
