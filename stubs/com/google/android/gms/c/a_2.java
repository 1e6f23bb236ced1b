package com.google.android.gms.c;

/**
 * Stand-in for Google Play services' OnCompleteListener (shrunk name a_2).
 */
public interface a_2<T> {
    /** onComplete */
    void a(e<T> task);
}
