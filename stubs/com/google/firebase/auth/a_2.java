package com.google.firebase.auth;

/**
 * Stand-in for Firebase's AuthCredential (shrunk name a_2): the social network token it carries.
 */
public class a_2 {
    final String token;

    a_2(String token) {
        this.token = token;
    }
}
