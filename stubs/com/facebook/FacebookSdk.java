package com.facebook;

import android.content.Context;

/**
 * Stand-in for the social network SDK's FacebookSdk: there is nothing to set up, so
 * initialising completes at once.
 */
public final class FacebookSdk {

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public interface InitializeCallback {
        void onInitialized();
    }
}
