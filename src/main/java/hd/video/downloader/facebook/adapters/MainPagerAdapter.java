package hd.video.downloader.facebook.adapters;

import android.support.v4.app.n;
import android.support.v4.app.s;
import android.support.v4.app.v;

import hd.video.downloader.facebook.fragments.IntroFragment1;
import hd.video.downloader.facebook.fragments.IntroFragment2;
import hd.video.downloader.facebook.fragments.IntroFragment3;
import hd.video.downloader.facebook.fragments.IntroFragment4;

/**
 * Intro pager. b returns 4 and a handles positions 0 to 3, returning null for anything else, so
 * the count and the switch must change together.
 */
public class MainPagerAdapter extends v {
    IntroFragment1 firstTab;
    IntroFragment2 secondTab;
    IntroFragment3 thirdTab;
    IntroFragment4 fourthTab;

    public MainPagerAdapter(s fm) {
        super(fm);
    }

    @Override
    public int b() {
        return 4;
    }

    @Override
    public n a(int position) {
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
    public CharSequence c(int position) {
        return "Page " + position;
    }
}
