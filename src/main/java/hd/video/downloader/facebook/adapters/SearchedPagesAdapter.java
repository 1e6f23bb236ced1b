/*
 * Backs a list of search results in which each row shows a page's picture, name, category and like
 * count. The constructor copies the given pages into the adapter's own list, and getView reuses a
 * recycled row when one is offered, inflating a new row only when convertView is null.
 */
package hd.video.downloader.facebook.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.model.Page;

import java.util.ArrayList;

public class SearchedPagesAdapter extends BaseAdapter {

    /**
     * Public, so callers can change the list directly; getCount, getItem and getView read it on
     * every call.
     */
    public ArrayList<Page> pages = new ArrayList<>();

    public SearchedPagesAdapter(ArrayList<Page> pages) {
        this.pages.addAll(pages);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.searched_pages_row, parent, false);

        Page page = pages.get(position);

        // Views are looked up by id on every call, recycled rows included. Every field is
        // overwritten, so a reused row shows nothing from its previous page, and Picasso replaces
        // any load still pending on the same ImageView.
        ImageView picture = (ImageView) convertView.findViewById(R.id.searched_page_pic);
        Picasso.with(convertView.getContext())
                .load(page.getPictureUrl())
                .into(picture);

        ((TextView) convertView.findViewById(R.id.searched_page_name)).setText(page.getName());
        ((TextView) convertView.findViewById(R.id.searched_page_category)).setText(page.getCategory());
        ((TextView) convertView.findViewById(R.id.searched_page_likes)).setText(page.getLikes());

        return convertView;
    }

}
