package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's RecyclerView, on the framework ListView: its adapter (a_2)
 * creates and binds view holders (v) through a ListView adapter, which reuses rows of the same view
 * type; scrolling is reported to its scroll listeners (m); the layout manager (h) reads the list.
 */
public class RecyclerView extends ListView {
    private a_2 adapter;
    private final List<m> scrollListeners = new ArrayList<>();
    private int lastFirstVisible;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int dy = firstVisibleItem - lastFirstVisible;
                lastFirstVisible = firstVisibleItem;
                for (m listener : new ArrayList<>(scrollListeners)) {
                    listener.a(RecyclerView.this, 0, dy);
                }
            }
        });
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        adapter.rows = new Rows(adapter);
        super.setAdapter(adapter.rows);
    }

    public void setLayoutManager(h layoutManager) {
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
    }

    /** addOnScrollListener */
    public void a(m listener) {
        scrollListeners.add(listener);
    }

    /** Accepted; rows are not animated here. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /** Adapter */
    public abstract static class a_2<VH extends v> {
        BaseAdapter rows;

        /** getItemCount */
        public abstract int a();

        /** getItemViewType */
        public int b(int position) {
            return 0;
        }

        /** onCreateViewHolder */
        public abstract VH b(ViewGroup parent, int viewType);

        /** onBindViewHolder */
        public abstract void a(VH holder, int position);

        public void notifyDataChanged() {
            if (rows != null) {
                rows.notifyDataSetChanged();
            }
        }

        /** notifyItemRangeInserted */
        public void a(int positionStart, int itemCount) {
            notifyDataChanged();
        }

        /** notifyItemRemoved */
        public void c(int position) {
            notifyDataChanged();
        }
    }

    /** ViewHolder */
    public abstract static class v {
        public final View itemView;
        int position = -1;
        int viewType;

        public v(View itemView) {
            this.itemView = itemView;
        }

        /** getAdapterPosition */
        public final int e() {
            return position;
        }

        /** getItemViewType */
        public final int h() {
            return viewType;
        }
    }

    /** OnScrollListener */
    public abstract static class m {
        /** onScrolled */
        public void a(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** LayoutManager */
    public abstract static class h {
        RecyclerView recyclerView;

        /** getItemCount */
        public int F() {
            return recyclerView == null || recyclerView.adapter == null ? 0 : recyclerView.adapter.a();
        }
    }

    public abstract static class ItemAnimator {
    }

    /** The ListView adapter that runs an a_2: the view types the app's adapters use are 0 to 2. */
    private static final class Rows extends BaseAdapter {
        private final a_2 adapter;

        Rows(a_2 adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.a();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.b(position);
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            v holder = convertView == null ? null : (v) convertView.getTag();
            if (holder == null || holder.viewType != type) {
                holder = adapter.b(parent, type);
                holder.viewType = type;
                holder.itemView.setTag(holder);
            }
            holder.position = position;
            adapter.a(holder, position);
            return holder.itemView;
        }
    }
}
