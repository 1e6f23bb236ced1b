package android.support.v4.app;

import android.app.FragmentTransaction;

/**
 * Stand-in for the support library's FragmentTransaction (shrunk name w), on the framework's
 * android.app.FragmentTransaction.
 */
public class w {
    private final FragmentTransaction transaction;

    w(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add */
    public w a(int containerViewId, n fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public w add(int containerViewId, n fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** remove */
    public w a(n fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** commit */
    public int b() {
        return transaction.commit();
    }

    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }
}
