package b.a.a.a;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for a list item animator library's animator (shrunk name b_2); the RecyclerView
 * stand-in accepts it and does not animate its rows.
 */
public class b_2 extends RecyclerView.ItemAnimator {
}
