package com.google.firebase.auth;

/**
 * Stand-in for Firebase's FirebaseUser.
 */
public final class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
