/*
 * Lists favorite pages in a RecyclerView, each row with a name, a description and a picture. A tap
 * passes the page's id and name to the stored listener and selects the activity's first tab. A
 * long press opens a dialog with two choices. One removes the page from both this list and
 * FavoritePagesFragment.favoriteIds; the other stores it in FeedFragment's saved page fields. The
 * page list, the listener and the activity are static, so every instance and holder shares them.
 */
package hd.video.downloader.facebook.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.activities.MainActivity;
import hd.video.downloader.facebook.fragments.FavoritePagesFragment;
import hd.video.downloader.facebook.fragments.FeedFragment;
import hd.video.downloader.facebook.model.Page;

import java.util.ArrayList;

public class PageAdapter extends RecyclerView.Adapter {

    /**
     * Static, so building a new adapter replaces the list that the holders of any earlier adapter
     * also read.
     */
    public static ArrayList<Page> pages;
    public static FavoritePagesFragment.ActionListener listener;
    /**
     * Not assigned in this class, and both the tap and long-press handlers dereference it, so it
     * must be set before a row is touched.
     */
    public static MainActivity activity;

    public PageAdapter(ArrayList<Page> pages, FavoritePagesFragment.ActionListener fragment) {
        this.pages = new ArrayList<>();
        this.pages.addAll(pages);
        listener = fragment;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    /**
     * Inflates a row and hands the parent's context to the holder, which uses it for Picasso and
     * for the dialog.
     */
    public PageViewHolder createViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.pages_row, parent, false);
        return new PageViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPage((PageViewHolder) holder, position);
    }

    /**
     * Fills the holder's three views from the page at this position. The picture loads
     * asynchronously through Picasso.
     */
    public void bindPage(PageViewHolder holder, int position) {
        Page page = pages.get(position);
        holder.nameView.setText(page.getName());
        holder.descriptionView.setText(page.getDescription());
        Picasso.with(holder.context)
                .load(page.getPictureUrl())
                .into(holder.pageImage);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    public class PageViewHolder extends RecyclerView.ViewHolder {

        public ImageView pageImage;
        public TextView nameView;
        public TextView descriptionView;
        public Context context;

        public PageViewHolder(View view, final Context context) {
            super(view);
            this.context = context;
            pageImage = (ImageView) view.findViewById(R.id.page_pic);
            nameView = (TextView) view.findViewById(R.id.page_name);
            descriptionView = (TextView) view.findViewById(R.id.page_description);

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // With no listener set, a tap does nothing, not even the tab switch.
                    if ( listener != null ) {
                        // getAdapterPosition is read at tap time, so the index still matches after
                        // earlier rows were removed.
                        listener.onPageSelected(pages.get(getAdapterPosition()).getId(), pages.get(getAdapterPosition()).getName());
                        // Switch to the first tab
                        TabLayout.Tab tab = activity.tabLayout.getTabAt(0);
                        if (tab != null) {
                            tab.select();
                        }
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle(pages.get(getAdapterPosition()).getName());
                    builder.setMessage(activity.getResources().getString(R.string.would_you_like_to));
                    // The positive choice removes the page from the favorites.
                    builder.setPositiveButton(activity.getResources().getString(R.string.remove_from_favorite_title), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Both lists are trimmed at the same index, so favoriteIds must stay in
                            // the same order as pages.
                            pages.remove(getAdapterPosition());
                            FavoritePagesFragment.favoriteIds.remove(getAdapterPosition());
                            // Both lists are trimmed first, while getAdapterPosition still returns
                            // this row's index. The notification comes last because after it the
                            // removed holder no longer has a valid position.
                            PageAdapter.this.notifyItemRemoved(getAdapterPosition());
                        }
                    });
                    // The negative choice saves this page's name and id as the default. For a page
                    // named "News", the toast reads "News" plus a space plus the success string.
                    builder.setNegativeButton(activity.getResources().getString(R.string.set_default), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            FeedFragment.savedPageName = pages.get(getAdapterPosition()).getName();
                            FeedFragment.savedPageId = pages.get(getAdapterPosition()).getId();
                            Toast.makeText(context, pages.get(getAdapterPosition()).getName() + " "
                                    + activity.getResources().getString(R.string.successful2),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Dialog buttons act on whichever page is at the holder's position when the
                    // button is pressed.
                    builder.show();
                    // Consumed, so releasing the touch does not also run the click listener above.
                    return true;
                }
            });
        }
    }
}
