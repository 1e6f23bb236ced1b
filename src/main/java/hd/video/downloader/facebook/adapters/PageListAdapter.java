/*
 * Shows pages in a RecyclerView, with a picture, name and description on each row, and turns taps
 * into navigation. A tap passes the page's id and name to the LikedPageListener and selects the
 * first tab; with no listener, it asks MainActivity to load the profile. A long press opens a
 * dialog. One button adds the page id to the front of FavoritePagesFragment.favoriteIds and posts
 * a FavoritesChangedEvent, and the other stores the page as FeedFragment's saved page. The page
 * list and the listener are static, so every instance and every holder reads the ones set by the
 * most recent constructor call.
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

import org.greenrobot.eventbus.EventBus;

import hd.video.downloader.facebook.FavoritesChangedEvent;
import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.activities.MainActivity;
import hd.video.downloader.facebook.fragments.FavoritePagesFragment;
import hd.video.downloader.facebook.fragments.FeedFragment;
import hd.video.downloader.facebook.fragments.LikedPagesFragment;
import hd.video.downloader.facebook.model.Page;

import java.util.ArrayList;

public class PageListAdapter extends RecyclerView.Adapter<PageListAdapter.PageViewHolder> {

    /**
     * Static, so every row's click handlers index into whichever list the newest constructor
     * created, using the row's adapter position.
     */
    private static ArrayList<Page> pages;
    /**
     * Also static; when it is null, a tap loads the profile instead of selecting a page.
     */
    private static LikedPagesFragment.LikedPageListener pageListener;
    private MainActivity activity;

    public PageListAdapter(ArrayList<Page> pages, LikedPagesFragment.LikedPageListener pageListener, MainActivity activity) {
        // the shared list starts over with every new adapter
        PageListAdapter.pages = new ArrayList<>();
        // The caller's elements are copied into the fresh list, so adding to or clearing the
        // caller's list later does not change what the adapter shows.
        this.pages.addAll(pages);
        this.pageListener = pageListener;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PageViewHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The row takes its layout params from parent but is not attached, because RecyclerView
        // attaches the rows itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.pages_row, parent, false);
        return new PageViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(PageViewHolder holder, int position) {
        Page page = pages.get(position);
        holder.name.setText(page.getName());
        holder.description.setText(page.getDescription());
        // Picasso loads the picture asynchronously, and it retargets the ImageView when a recycled
        // holder is bound to another page.
        Picasso.with(holder.context).
                load(page.getPictureUrl())
                .into(holder.picture);
    }

    /**
     * Appends after the existing pages; nothing here notifies RecyclerView that rows were
     * inserted.
     */
    public void addPages(ArrayList<Page> pages) {
        this.pages.addAll(pages);
    }

    class PageViewHolder extends RecyclerView.ViewHolder {

        ImageView picture;
        TextView name, description;
        /**
         * Kept for Picasso, the long-press dialog and the toasts.
         */
        Context context;

        PageViewHolder(final View view, final Context context) {
            super(view);
            this.context = context;
            picture = (ImageView) view.findViewById(R.id.page_pic);
            name = (TextView) view.findViewById(R.id.page_name);
            description = (TextView) view.findViewById(R.id.page_description);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageListener != null) {
                        // getAdapterPosition gives the row's position in pages at the moment of
                        // the click, not the position it had when it was bound.
                        pageListener.onPageSelected(pages.get(getAdapterPosition()).getId(), pages.get(getAdapterPosition()).getName());
                        // After notifying the listener, the first tab of the activity's TabLayout
                        // is selected; getTabAt returns null when there is no tab at index 0, so
                        // the null check is needed.
                        TabLayout.Tab tab = activity.tabLayout.getTabAt(0);
                        if (tab != null) {
                            tab.select();
                        }
                    } else activity.loadProfile();
                }
            });

            // long press offers adding the page to favorites or making it the default page
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context);
                    alert.setTitle(pages.get(getAdapterPosition()).getName());
                    alert.setMessage(activity.getResources().getString(R.string.would_you_like_to));
                    alert.setPositiveButton(context.getResources().getString(R.string.add_to_favorite), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The id is added only when it is absent, and at index 0 so that the
                            // newest favorite comes first; the event is posted in both cases, even
                            // when the list did not change.
                            if (!FavoritePagesFragment.favoriteIds.contains(pages.get(getAdapterPosition()).getId())) {
                                FavoritePagesFragment.favoriteIds.add(0, pages.get(getAdapterPosition()).getId());
                                Toast.makeText(context, context.getResources().getString(R.string.successful), Toast.LENGTH_SHORT).show();
                            }
                            EventBus.getDefault().post(new FavoritesChangedEvent());
                        }
                    });
                    alert.setNegativeButton(activity.getResources().getString(R.string.set_default), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only FeedFragment's static fields are set here; nothing in this
                            // handler reloads the feed.
                            FeedFragment.savedPageName = pages.get(getAdapterPosition()).getName();
                            FeedFragment.savedPageId = pages.get(getAdapterPosition()).getId();
                            Toast.makeText(context, pages.get(getAdapterPosition()).getName() + " " + activity.getResources().getString(R.string.successful2), Toast.LENGTH_SHORT).show();
                        }
                    });

                    alert.show();
                    // Consumed, so releasing the touch does not also run the click listener.
                    return true;
                }
            });
        }
    }
}
