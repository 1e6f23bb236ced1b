package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (shrunk name c_2) and its Builder (a_2).
 */
public final class c_2 {

    public static final class a_2 {
        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
