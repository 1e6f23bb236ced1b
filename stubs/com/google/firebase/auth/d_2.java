package com.google.firebase.auth;

/**
 * Stand-in for Firebase's FacebookAuthProvider (shrunk name d_2).
 */
public final class d_2 {

    /** getCredential */
    public static a_2 a(String token) {
        return new a_2(token);
    }
}
