package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentManager, on the framework's
 * android.app.FragmentManager, which holds each Fragment's host.
 */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        Fragment.Host host = (Fragment.Host) manager.findFragmentByTag(tag);
        return host == null ? null : host.fragment;
    }
}
