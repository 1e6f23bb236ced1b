/*
 * Runs a Graph API page search on each non-empty edit of the search field, collects the ids of the
 * pages found into the fragment's searchIds and passes that list to the fragment's SEARCH load,
 * which fills the dialog. latestSearch holds the newest text so that older answers are dropped. A
 * failed search does nothing, and clearing the field starts no search, so the previous results
 * stay on screen.
 */
package hd.video.downloader.facebook.fragments;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.facebook.AccessToken;

import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.services.GraphApiClient;
import hd.video.downloader.facebook.services.GraphCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each edit of the search field into a page search. The ids it finds are passed to the
 * fragment's SEARCH load. Nothing cancels an earlier request when a new one starts, so only the
 * answer to the latest text is used.
 */
class SearchWatcher implements TextWatcher {
    /**
     * The fragment's searchIds list must exist; showSearchDialog() creates it before attaching
     * this watcher.
     */
    final FavoritePagesFragment fragment;
    /**
     * Text of the most recent request; set before sending and compared when each answer arrives.
     */
    private String latestSearch;

    SearchWatcher(FavoritePagesFragment fragment) {
        this.fragment = fragment;
    }

    public void search(final String searchValue) {
        latestSearch = searchValue;
        final RequestParams params = new RequestParams();
        Log.i("query", searchValue);
        String query;
        try {
            // Encode the search text so it cannot add or change query parameters
            query = "https://graph.facebook.com/search?q=" + URLEncoder.encode(searchValue, "UTF-8") + "&type=page";
        } catch (UnsupportedEncodingException e) {
            return;
        }
        // The search terms go in the URL, while the token travels in params.
        params.put("access_token", AccessToken.getCurrentAccessToken().getToken());
        Context context = fragment.getContext();
        GraphApiClient.getInstance().fetchVideo(context, query, params, new GraphCallback() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Drops a stale answer: typing "ab" then "abc" starts two requests, and if the
                // "ab" answer arrives second it is ignored.
                if (!searchValue.equals(latestSearch)) {
                    return;
                }
                int dataLength = 0;
                try {
                    // If data is missing, dataLength stays 0 and the ids are cleared, so the
                    // SEARCH load is sent with no ids.
                    dataLength = response.getJSONArray("data").length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (fragment.searchIds != null) {
                    fragment.searchIds.clear();
                }

                for (int i = 0; i < dataLength; i++) {
                    String id;
                    try {
                        JSONObject jsonObject = response.getJSONArray("data").getJSONObject(i);
                        if (jsonObject.has("id")) {
                            id = jsonObject.getString("id");
                        } else {
                            // An entry without an id adds the undefined text in its place, and
                            // that text is sent to the load like any other id.
                            id = fragment.getResources().getString(R.string.undefined);
                        }
                        fragment.searchIds.add(id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                showSearchResults(fragment.searchIds);
            }
        });
    }

    public void showSearchResults(ArrayList<String> ids) {

        // The same list object becomes loadPages()'s ids, so ids pruned there are also removed
        // from searchIds.
        fragment.loadPages("SEARCH", ids);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // An empty field sends nothing and leaves the last results shown.
        if (s.length() != 0) {
            search(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
