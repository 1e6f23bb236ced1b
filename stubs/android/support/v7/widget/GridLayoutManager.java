package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's GridLayoutManager (the app only tests for its type).
 */
public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context) {
        super(context);
    }
}
