/*
 * The drawer appears at once, with no slide, scrim or edge swipe as in the library.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's DrawerLayout: the first child is the content and the second
 * the drawer, shown over the content while open.
 */
public class DrawerLayout extends FrameLayout {
    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (drawer() != null) {
            drawer().setVisibility(GONE);
        }
    }

    private View drawer() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * Gravity is ignored here, while the library uses it to pick the drawer.
     */
    public boolean isDrawerOpen(int gravity) {
        return drawer() != null && drawer().getVisibility() == VISIBLE;
    }

    public void closeDrawer(int gravity) {
        setOpen(false);
    }

    public void openDrawer(int gravity) {
        setOpen(true);
    }

    private void setOpen(boolean open) {
        View drawer = drawer();
        if (drawer == null) {
            return;
        }
        drawer.setVisibility(open ? VISIBLE : GONE);
        drawer.bringToFront();
        if (listener != null) {
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }
}
