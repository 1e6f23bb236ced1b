package android.support.v7.widget;

/**
 * Stand-in for the support library's StaggeredGridLayoutManager (the app only tests for its type):
 * one span, read from the ListView.
 */
public class StaggeredGridLayoutManager extends RecyclerView.h {

    /** findLastVisibleItemPositions */
    public int[] a(int[] into) {
        return new int[]{recyclerView == null ? -1 : recyclerView.getLastVisiblePosition()};
    }
}
