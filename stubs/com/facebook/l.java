package com.facebook;

import android.content.Context;

/**
 * Stand-in for the social network SDK's FacebookSdk (shrunk name l): there is nothing to set up, so
 * initialising completes at once.
 */
public final class l {

    /** sdkInitialize */
    public static void a(Context context, a_2 callback) {
        if (callback != null) {
            callback.a();
        }
    }

    /** InitializeCallback */
    public interface a_2 {
        /** onInitialized */
        void a();
    }
}
