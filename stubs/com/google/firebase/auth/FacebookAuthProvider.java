package com.google.firebase.auth;

/**
 * Stand-in for Firebase's FacebookAuthProvider.
 */
public final class FacebookAuthProvider {

    public static AuthCredential getCredential(String token) {
        return new AuthCredential(token);
    }
}
