/*
 * Loads the signed-in user's liked Facebook pages from the Graph API one batch at a time and shows
 * them in a RecyclerView. onViewCreated wires the views, resets paging and asks for the first
 * batch, and the endless scroll listener asks for each later batch as the list nears its end.
 * loadLikedPages builds the first request from fields and the access token, and builds later
 * requests from the "next" URL of the previous response. onSuccess parses the pages, records the
 * next URL or marks the end, and either creates the adapter or appends to it. On failure a ping
 * checks reachability, and the result picks between a re-login dialog, one automatic retry, a
 * toast and a retry dialog.
 */
package hd.video.downloader.facebook.fragments;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.facebook.AccessToken;

import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.activities.MainActivity;
import hd.video.downloader.facebook.adapters.PageListAdapter;
import hd.video.downloader.facebook.model.Page;
import hd.video.downloader.facebook.customs.EndlessRecyclerViewScrollListener;
import hd.video.downloader.facebook.services.GraphApiClient;
import hd.video.downloader.facebook.services.GraphCallback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class LikedPagesFragment extends Fragment {
    /**
     * Null until the first batch arrives; that batch creates it, and later batches are appended to
     * it.
     */
    PageListAdapter adapter;
    /**
     * The host activity, taken in onAttach and handed to the adapter as its selection callback.
     */
    LikedPageListener listener;
    /**
     * Static, so every instance shares it; set when a load starts and cleared when the load
     * succeeds, fails or finds no more batches.
     */
    public static boolean isLoading = false;

    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private com.github.ybq.android.spinkit.SpinKitView progressView;

    /**
     * True until the first batch is shown; it chooses both the request that is built and whether
     * the adapter is created or extended.
     */
    private boolean isFirstPage = true;
    /**
     * Keeps the end-of-list snackbar to one showing per instance; resetPaging does not clear it.
     */
    private boolean noMorePagesShown = false;
    /**
     * Holds the full "paging.next" URL of the last response, which later requests send with no
     * extra parameters.
     */
    private String nextPageUrl = "";
    /**
     * Cleared when a response has no "next" link; after that, loadLikedPages makes no request.
     */
    private boolean hasMorePages = true;
    /**
     * Set when an error other than 190 is retried, and cleared by the next success.
     */
    private boolean retried = false;

    public LikedPagesFragment() {
        // Required empty public constructor
    }

    public static LikedPagesFragment newInstance() {
        LikedPagesFragment fragment = new LikedPagesFragment();

        return fragment;
    }

    /**
     * Starts one request for the next batch of pages, or shows the end-of-list snackbar when none
     * are left. It is reentered by the scroll listener, the retry dialog and the one automatic
     * retry, all using the current paging state.
     */
    void loadLikedPages() {
        String url = "";
        RequestParams params = new RequestParams();
        LikedPagesFragment.isLoading = true;

        Log.i("Two Fragment", "LoadLikedPages");
        if(isFirstPage) {
            Log.i("Two Fragment", "first_page_flag = true");
            url = "https://graph.facebook.com/me/likes";
            params.put("fields", "id,name,about,category,picture.type(large)");
            params.put("access_token", AccessToken.getCurrentAccessToken().getToken());
        }
        else {
            Log.i("Two Fragment", "first_page_flag = false");
            url = nextPageUrl;
        }

        // Example: a first response with paging.next stores that URL and later sets isFirstPage
        // false; a later response without "next" sets hasMorePages false, so the following scroll
        // lands in the else branch below.
        if(this.hasMorePages) {
            GraphApiClient.getInstance().fetchVideo(getContext(), url, params, new GraphCallback() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONObject errorResponse) {
                    // The ping blocks until the process exits, so it runs on its own thread, and
                    // the load ends when it answers. An exec failure or interrupt counts as no
                    // network.
                    new GraphApiClient.ReachabilityCheck() {
                        @Override
                        protected boolean isReachable() throws InterruptedException, IOException {
                            return isNetworkAvailable();
                        }

                        @Override
                        protected void onResult(boolean available) {
                            progressView.setVisibility(View.INVISIBLE);
                            LikedPagesFragment.isLoading = false;
                            // A failure without a body got no answer, so it gets the retry dialog.
                            if(available && errorResponse != null) {
                                try {
                                    JSONObject errorJson = errorResponse.getJSONObject("error");
                                    String code = errorJson.getString("code");
                                    // Graph API error 190: the access token is no longer valid
                                    if(code.equals("190")) {
                                        showLoginErrorDialog();
                                    }
                                    else if(!retried) {
                                        // Any other error code retries the same page once with the
                                        // same paging state; a second one in a row is told.
                                        retried = true;
                                        loadLikedPages();
                                    }
                                    else {
                                        Toast.makeText(getActivity(), "Error, " + errorJson.getString("message"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                showNetworkErrorDialog();
                            }
                        }
                    }.start();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    LikedPagesFragment.isLoading = false;
                    retried = false;
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        ArrayList<Page> nextPages = new ArrayList<>();

                        // A response without "paging" is the last batch.
                        JSONObject nextPageObject = response.has("paging") ? response.getJSONObject("paging") : new JSONObject();
                        if(nextPageObject.has("next")) {
                            nextPageUrl = nextPageObject.getString("next");
                        }
                        else {
                            hasMorePages = false;
                        }

                        // Missing fields fall back to the "undefined" string resource. A "picture"
                        // object without data.url throws JSONException, which jumps to the catch
                        // below before any page from this batch is added.
                        for (int i=0; i<dataArray.length(); i++) {
                            JSONObject item = dataArray.getJSONObject(i);

                            String objectId, objectName, objectAbout, objectCategory, objectPicture;
                            objectId = (item.has("id")) ?
                                    item.getString("id") : LikedPagesFragment.this.getResources().getString(R.string.undefined);
                            objectName = (item.has("name")) ?
                                    item.getString("name") : LikedPagesFragment.this.getResources().getString(R.string.undefined);
                            objectAbout = (item.has("about")) ?
                                    item.getString("about") : LikedPagesFragment.this.getResources().getString(R.string.undefined);
                            objectCategory = (item.has("category")) ?
                                    item.getString("category") : LikedPagesFragment.this.getResources().getString(R.string.undefined);
                            if(item.has("picture")) {
                                JSONObject pictureObject = item.getJSONObject("picture");
                                JSONObject pictureData = pictureObject.getJSONObject("data");
                                objectPicture = pictureData.getString("url");
                            }
                            else {
                                objectPicture = LikedPagesFragment.this.getResources().getString(R.string.undefined);
                            }

                            nextPages.add(new Page(objectId, objectName, objectAbout,
                                    objectCategory, objectPicture));
                        }

                        // The first batch also attaches the layout manager. Example: with 25 items
                        // shown and 10 new ones, notifyItemRangeInserted(25, 10) refreshes
                        // positions 25 through 34.
                        if(isFirstPage) {
                            adapter = new PageListAdapter(nextPages, listener, (MainActivity) LikedPagesFragment.this.getActivity());
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                            isFirstPage = false;
                        } else {
                            int currentSize = adapter.getItemCount();
                            adapter.addPages(nextPages);
                            adapter.notifyItemRangeInserted(currentSize, nextPages.size());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs even after a parse error, so the spinner never stays visible after a
                    // successful response.
                    progressView.setVisibility(View.INVISIBLE);
                }
            });
        }
        else {
            // No request is made here, so the loading flag and spinner are cleared at once.
            isLoading = false;
            progressView.setVisibility(View.INVISIBLE);
            if(!noMorePagesShown) {
                // Needs a main_view in the host activity's layout to anchor the snackbar.
                Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.main_view),
                        getResources().getString(R.string.no_more_pages), Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView
                        .findViewById(R.id.snackbar_text);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                snackbarView.setBackgroundColor(Color.parseColor("#4caf50"));
                snackbar.show();
                noMorePagesShown = true;
            }
        }
    }

    /**
     * Cannot be cancelled; OK only dismisses it, and no reload follows.
     */
    public void showLoginErrorDialog() {
        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.error));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.please_re_login));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        builder.show();
    }

    /**
     * Retry reruns loadLikedPages with the same paging state, so the batch that failed is
     * requested again.
     */
    public void showNetworkErrorDialog() {
        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.error));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.check_your_internet));
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                loadLikedPages();
            }
        });
        builder.show();
    }

    /**
     * Blocks until one ping to the Graph host ends; exit status 0 means a reply came back. The
     * process is destroyed in finally even when waitFor is interrupted.
     */
    public boolean isNetworkAvailable() throws InterruptedException, IOException
    {
        String command = "ping -c 1 graph.facebook.com";
        Process process = Runtime.getRuntime().exec(command);
        try {
            return (process.waitFor() == 0);
        } finally {
            process.destroy();
        }
    }

    /**
     * Clears only the paging state. The adapter, retried and noMorePagesShown are kept, and the
     * next successful load replaces the adapter because isFirstPage is true again.
     */
    void resetPaging() {
        isFirstPage = true;
        nextPageUrl = "";
        hasMorePages = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_two, container, false);
    }

    /**
     * The host must implement LikedPageListener; any other context throws at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LikedPageListener) {
            listener = (LikedPageListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LikedPageListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner and the list are looked up in the activity's view hierarchy, not in the view
        // passed in.
        progressView = (com.github.ybq.android.spinkit.SpinKitView) getActivity().findViewById(R.id.spin_kit2);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.likedPagesRecyclerView);
        // Shows the spinner before each load it triggers; every outcome of loadLikedPages hides it
        // again.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                progressView.setVisibility(View.VISIBLE);
                loadLikedPages();
            }
        });
        // Resetting first makes a recreated view start again from the first batch instead of a
        // stale next URL.
        resetPaging();
        loadLikedPages();
    }

    /**
     * Commits a transaction on the activity's fragment manager that removes this fragment.
     */
    public void removeFragment() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this)
                .commit();
    }

    /**
     * Implemented by the host activity, which gets the id and name of a chosen page.
     */
    public interface LikedPageListener {
        void onPageSelected(String pageId, String pageName);
    }
}
