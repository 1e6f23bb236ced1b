/*
 * Supplies the four intro screens to a pager. Positions 0 to 3 each get a fragment from the
 * matching intro class's newInstance, and each page is titled with its position number.
 */
package hd.video.downloader.facebook.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import hd.video.downloader.facebook.fragments.IntroFragment1;
import hd.video.downloader.facebook.fragments.IntroFragment2;
import hd.video.downloader.facebook.fragments.IntroFragment3;
import hd.video.downloader.facebook.fragments.IntroFragment4;

/**
 * Intro pager. getCount returns 4 and getItem handles positions 0 to 3, returning null for anything else, so
 * the count and the switch must change together.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    IntroFragment1 firstTab;
    IntroFragment2 secondTab;
    IntroFragment3 thirdTab;
    IntroFragment4 fourthTab;

    /**
     * FragmentPagerAdapter keeps each created fragment in this manager and calls getItem only when
     * no fragment exists yet for a position.
     */
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return firstTab.newInstance();
            case 1:
                return secondTab.newInstance();
            case 2:
                return thirdTab.newInstance();
            case 3:
                return fourthTab.newInstance();
        }
        return null;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions start at 0, so the first page is titled "Page 0".
        return "Page " + position;
    }
}
