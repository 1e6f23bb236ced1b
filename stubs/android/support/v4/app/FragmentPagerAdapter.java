package android.support.v4.app;

import android.view.ViewGroup;

/**
 * Stand-in for the support library's FragmentPagerAdapter: every page's fragment is added to the
 * pager's container once and kept, found again by its tag as the real adapter does.
 */
public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Adds the fragments of the pages that are not in the container yet. */
    public void addPages(ViewGroup container) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean added = false;
        for (int i = 0; i < getCount(); i++) {
            String tag = "android:switcher:" + container.getId() + ":" + i;
            if (fragmentManager.findFragmentByTag(tag) == null) {
                transaction.add(container.getId(), getItem(i), tag);
                added = true;
            }
        }
        if (added) {
            transaction.commitAllowingStateLoss();
        }
    }
}
