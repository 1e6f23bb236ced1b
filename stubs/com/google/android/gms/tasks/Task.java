package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Google Play services' Task: already complete when it is returned.
 */
public class Task<T> {
    private final boolean successful;
    private final Exception exception;

    public Task(boolean successful, Exception exception) {
        this.successful = successful;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // Called inline; the library posts it to the main thread.
        listener.onComplete(this);
        return this;
    }
}
