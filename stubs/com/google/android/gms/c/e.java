package com.google.android.gms.c;

import android.app.Activity;

/**
 * Stand-in for Google Play services' Task (shrunk name e): already complete when it is returned.
 */
public class e<T> {
    private final boolean successful;
    private final Exception exception;

    public e(boolean successful, Exception exception) {
        this.successful = successful;
        this.exception = exception;
    }

    /** isSuccessful */
    public boolean a() {
        return successful;
    }

    /** getException */
    public Exception c() {
        return exception;
    }

    /** addOnCompleteListener */
    public e<T> a(Activity activity, a_2<T> listener) {
        listener.a(this);
        return this;
    }
}
