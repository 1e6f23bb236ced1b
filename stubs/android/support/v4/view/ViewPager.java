/*
 * Pages switch at once, without the library's sliding animation.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's ViewPager: the adapter's page fragments are children of this
 * frame, and only the current page is shown; a horizontal swipe moves to the next or previous page.
 */
public class ViewPager extends FrameLayout {
    private FragmentPagerAdapter adapter;
    private int currentItem;
    private float downX;
    private final List<Runnable> pageListeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        adapter.addPages(this);
        showCurrent();
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    /** Every page is kept alive here. */
    public void setOffscreenPageLimit(int limit) {
    }

    public void setCurrentItem(int item) {
        // The item is not clamped to the page range, and listeners run even when it is unchanged,
        // unlike the library.
        currentItem = item;
        showCurrent();
        for (Runnable listener : pageListeners) {
            listener.run();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addPageListener(Runnable listener) {
        pageListeners.add(listener);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrent();
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == currentItem ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > getWidth() / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && adapter != null) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > getWidth() / 4f) {
                setCurrentItem(Math.max(0, Math.min(adapter.getCount() - 1, currentItem + (dx < 0 ? 1 : -1))));
            }
        }
        return true;
    }
}
