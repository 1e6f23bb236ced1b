package com.facebook;

/**
 * Stand-in for the social network SDK's FacebookException.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
