package android.support.v4.app;

import android.content.Context;

/**
 * Stand-in for the support library's ActivityCompat (shrunk name a_2), on the framework.
 */
public class a_2 {

    /** checkSelfPermission */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
