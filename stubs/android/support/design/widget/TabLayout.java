/*
 * Tabs are plain labels with fixed white text and equal widths, and the selected one is bold,
 * without the library's indicator line or themed colors.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the design library's TabLayout: one tab for each page of the pager, titled by the
 * pager adapter; selecting a tab shows its page.
 */
public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private ViewPager pager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupWithViewPager(final ViewPager pager) {
        this.pager = pager;
        removeAllViews();
        tabs.clear();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final Tab tab = new Tab(i);
            tabs.add(tab);
            TextView label = new TextView(getContext());
            label.setText(pager.getAdapter().getPageTitle(i));
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xffffffff);
            label.setPadding(padding, padding, padding, padding);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    tab.select();
                }
            });
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The pager's own Runnable list takes the place of the library's page change listener.
        pager.addPageListener(new Runnable() {
            @Override
            public void run() {
                showSelected();
            }
        });
        showSelected();
    }

    private void showSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(null, i == pager.getCurrentItem() ? Typeface.BOLD : Typeface.NORMAL);
            getChildAt(i).setSelected(i == pager.getCurrentItem());
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public class Tab {
        private final int position;

        Tab(int position) {
            this.position = position;
        }

        public void select() {
            pager.setCurrentItem(position);
        }
    }
}
