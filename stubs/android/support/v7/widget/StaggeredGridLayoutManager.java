package android.support.v7.widget;

/**
 * Stand-in for the support library's StaggeredGridLayoutManager (the app only tests for its type):
 * one span, read from the ListView.
 */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public int[] findLastVisibleItemPositions(int[] into) {
        return new int[]{recyclerView == null ? -1 : recyclerView.getLastVisiblePosition()};
    }
}
