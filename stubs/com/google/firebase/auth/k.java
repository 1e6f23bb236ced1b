package com.google.firebase.auth;

/**
 * Stand-in for Firebase's FirebaseUser (shrunk name k).
 */
public final class k {
    private final String uid;

    k(String uid) {
        this.uid = uid;
    }

    /** getUid */
    public String a() {
        return uid;
    }
}
