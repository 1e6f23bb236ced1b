package com.facebook;

/**
 * Stand-in for the social network SDK's FacebookCallback (shrunk name h).
 */
public interface h<T> {
    /** onSuccess */
    void a(T result);

    /** onCancel */
    void a();

    /** onError */
    void a(j error);
}
