package com.facebook;

/**
 * Stand-in for the social network SDK's FacebookException (shrunk name j).
 */
public class j extends RuntimeException {

    public j(String message) {
        super(message);
    }
}
