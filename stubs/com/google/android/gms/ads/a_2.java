package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (shrunk name a_2).
 */
public abstract class a_2 {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** onAdFailedToLoad */
    public void a(int errorCode) {
    }

    /** onAdClosed */
    public void c() {
    }
}
