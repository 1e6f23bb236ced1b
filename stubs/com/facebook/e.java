package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the social network SDK's CallbackManager (shrunk name e): hands an activity result
 * to the handler registered for its request code.
 */
public final class e {
    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    /** onActivityResult */
    public boolean a(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        return handler != null && handler.onActivityResult(resultCode, data);
    }

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public interface ResultHandler {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /** Factory */
    public static final class a_2 {
        /** create */
        public static e a() {
            return new e();
        }
    }
}
