/*
 * Supplies a three-page tab pager: position 0 holds the video feed, 1 the favorite pages list and
 * 2 the liked pages list, with titles in the same order read from string resources. Each fragment
 * that getItem builds is also kept in a field, so that refreshFragments can later call
 * removeFragment on whichever of the three have been created.
 */
package hd.video.downloader.facebook.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.fragments.FavoritePagesFragment;
import hd.video.downloader.facebook.fragments.FeedFragment;
import hd.video.downloader.facebook.fragments.LikedPagesFragment;

public class MainPagerAdapter2 extends FragmentPagerAdapter {
    /**
     * Used only to resolve the tab title strings in getPageTitle.
     */
    public Context context;
    private FeedFragment videosFragment;
    private FavoritePagesFragment favoritePagesFragment;
    private LikedPagesFragment likedPagesFragment;

    public MainPagerAdapter2(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls through to the liked pages fragment, and getCount
        // keeps positions within 0 to 2.
        if (position == 0) {
            // The field is overwritten on each call, so it holds the instance that getItem created
            // most recently for this position.
            videosFragment = FeedFragment.newInstance();
            return videosFragment;
        } else if (position == 1) {
            favoritePagesFragment = FavoritePagesFragment.newInstance();
            return favoritePagesFragment;
        } else {
            likedPagesFragment = LikedPagesFragment.newInstance();
            return likedPagesFragment;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? context.getResources().getString(R.string.videos_tab_title) : position == 1 ? context.getResources().getString(R.string.favorite_pages_title) : context.getResources().getString(R.string.liked_pages_title);
    }

    /**
     * A fragment that getItem has not built yet is still null and is skipped.
     */
    public void refreshFragments() {
        if (videosFragment != null)
            videosFragment.removeFragment();
        if (likedPagesFragment != null)
            likedPagesFragment.removeFragment();
        if (favoritePagesFragment != null)
            favoritePagesFragment.removeFragment();
    }
}
