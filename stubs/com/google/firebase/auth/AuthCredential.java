package com.google.firebase.auth;

/**
 * Stand-in for Firebase's AuthCredential: the social network token it carries.
 */
public class AuthCredential {
    final String token;

    AuthCredential(String token) {
        this.token = token;
    }
}
