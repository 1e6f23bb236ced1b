package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the social network SDK's LoginResult (shrunk name g).
 */
public final class g {
    private final AccessToken accessToken;

    public g(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** getAccessToken */
    public AccessToken a() {
        return accessToken;
    }
}
