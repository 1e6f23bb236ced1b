package android.support.v4.app;

import android.view.ViewGroup;

/**
 * Stand-in for the support library's FragmentPagerAdapter (shrunk name v): every page's fragment
 * is added to the pager's container once and kept, found again by its tag as the real adapter does.
 */
public abstract class v {
    private final s fragmentManager;

    public v(s fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** getItem */
    public abstract n a(int position);

    /** getCount */
    public abstract int b();

    /** getPageTitle */
    public CharSequence c(int position) {
        return null;
    }

    /** Adds the fragments of the pages that are not in the container yet. */
    public void addPages(ViewGroup container) {
        w transaction = fragmentManager.a();
        boolean added = false;
        for (int i = 0; i < b(); i++) {
            String tag = "android:switcher:" + container.getId() + ":" + i;
            if (fragmentManager.findFragmentByTag(tag) == null) {
                transaction.add(container.getId(), a(i), tag);
                added = true;
            }
        }
        if (added) {
            transaction.commitAllowingStateLoss();
        }
    }
}
