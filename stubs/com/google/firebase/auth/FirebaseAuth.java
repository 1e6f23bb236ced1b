package com.google.firebase.auth;

import com.google.android.gms.c.e;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase's FirebaseAuth, a sign-in service: a credential signs its user in at once,
 * and the auth state listeners hear of it.
 */
public final class FirebaseAuth {
    private static FirebaseAuth instance;
    private final List<a_2> listeners = new ArrayList<>();
    private k currentUser;

    /** getInstance */
    public static FirebaseAuth a() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** getCurrentUser */
    public k b() {
        return currentUser;
    }

    /** signInWithCredential */
    public e<Object> a(com.google.firebase.auth.a_2 credential) {
        currentUser = new k("uid-" + Integer.toHexString(credential.token.hashCode()));
        for (a_2 listener : new ArrayList<>(listeners)) {
            listener.a(this);
        }
        return new e<>(true, null);
    }

    /** addAuthStateListener */
    public void a(a_2 listener) {
        listeners.add(listener);
        listener.a(this);
    }

    /** removeAuthStateListener */
    public void b(a_2 listener) {
        listeners.remove(listener);
    }

    /** AuthStateListener */
    public interface a_2 {
        /** onAuthStateChanged */
        void a(FirebaseAuth auth);
    }
}
