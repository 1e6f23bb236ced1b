package android.support.v4.app;

import android.app.FragmentManager;

/**
 * Stand-in for the support library's FragmentManager (shrunk name s), on the framework's
 * android.app.FragmentManager.
 */
public class s {
    private final FragmentManager manager;

    public s(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public w a() {
        return new w(manager.beginTransaction());
    }

    public n findFragmentByTag(String tag) {
        return (n) manager.findFragmentByTag(tag);
    }
}
