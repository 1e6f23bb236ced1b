/*
 * Shows a paged list of videos from one Graph API page and keeps it in step with page switches,
 * refreshes and scrolling. onViewCreated finds the views in the activity, and onActivityCreated
 * builds the layout manager, wires scrolling and swipe refresh, picks a start page from a saved
 * file or the country, and calls setPage. setPage, refresh and swipe refresh all reset the shared
 * paging state (isFirstPage, hasMore, nextPageUrl) before calling loadPosts, which either builds a
 * first-page request or follows nextPageUrl. A success parses the items into VideoInfo objects and
 * either builds a new adapter or appends to the current one. A failure checks reachability and
 * then shows a dialog, retries or shows a toast, and onPause writes the start page back to the
 * file.
 */
package hd.video.downloader.facebook.fragments;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.facebook.AccessToken;
import com.github.ybq.android.spinkit.SpinKitView;

import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.activities.MainActivity;
import hd.video.downloader.facebook.adapters.VideoAdapter;
import hd.video.downloader.facebook.model.VideoInfo;
import hd.video.downloader.facebook.customs.EndlessRecyclerViewScrollListener;
import hd.video.downloader.facebook.util.CountryDetector;
import hd.video.downloader.facebook.services.GraphApiClient;
import hd.video.downloader.facebook.services.GraphCallback;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedFragment extends Fragment {

    /**
     * Class-wide flag, cleared when a response has no paging.next; while false, loadPosts sends
     * nothing and shows the end-of-list snackbar instead.
     */
    private static boolean hasMore = true;
    /**
     * Set true when a request is sent, and false again on success or once the failure check
     * answers.
     */
    public static boolean isLoading;
    /**
     * Built in onActivityCreated and attached to recyclerView again each time a first page
     * arrives.
     */
    public LinearLayoutManager layoutManager;
    /**
     * The paging.next URL of the last success; later pages request it with no params added.
     */
    private String nextPageUrl;
    private ProgressBar progressBar;
    private SpinKitView spinKitView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VideoAdapter adapter;
    /**
     * Shared by all instances; it goes into first-page URLs and prefixes item ids that have no
     * underscore.
     */
    private static String pageId;
    /**
     * Stays true until a first page is parsed, so a failed first load is retried as a first page.
     */
    private boolean isFirstPage;
    /**
     * Limits the end-of-list snackbar to once per page; only setPage clears it.
     */
    private boolean noMoreShown;
    /**
     * Counts first-page requests; a response carries the count its request was sent under, and
     * one sent before the latest first page is stale.
     */
    private int firstPageRequests;
    /**
     * Set when an error other than 190 is retried, and cleared by the next success.
     */
    private boolean retried;

    /**
     * Page ids that are queried through /posts with limit 60; any other id goes through /videos
     * with limit 15.
     */
    private String[] defaultPageIds = {"146505212039213", "102308909857388", "271915499553486", "199098633470668",
            "112905748806596", "366827403332071", "118526656660", "133535003711552", "100344450058745",
            "607178809314950", "173770089577", "271247409666545", "987351394629589", "446485138732839",
            "288730278152074", "148443325602223", "430723203647915", "574863922524116", "710343432441411",
            "333488176665703", "587019288101298", "221317851322226", "784046145005746", "603024626445710",
            "779688168827564", "1059991714011077", "541483892622947", "563768323673527", "286129434916705",
            "100706176800164", "751309515001310", "726275300792755", "648818605260993"};

    /**
     * Starts in the first-page state with no next URL.
     */
    public FeedFragment() {
        isFirstPage = true;
        nextPageUrl = "";
    }

    public static FeedFragment newInstance() {
        FeedFragment fragment = new FeedFragment();
        return fragment;
    }

    /**
     * Needs the fragment to be attached, because getActivity() supplies the fragment manager.
     */
    public void removeFragment() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Shown for Graph error code 190; it cannot be cancelled, and OK only closes it.
     */
    public void showLoginErrorDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.error));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.please_re_login));

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });
        builder.show();
    }

    /**
     * Retry calls loadPosts with the current state, so it requests the same first page or the same
     * next URL that failed.
     */
    public void showInternetErrorDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.error));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.check_your_internet));

        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                loadPosts(false);
            }
        });
        builder.show();
    }

    /**
     * Called at the end of every load path: success, failure check, and no more pages.
     */
    public void hideLoading() {

        this.progressBar.setVisibility(View.INVISIBLE);
        this.spinKitView.setVisibility(View.INVISIBLE);

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Runs the system ping with one packet and blocks until it exits; exit status 0 means
     * reachable, and the finally block destroys the process even when waitFor is interrupted.
     */
    public boolean isServerReachable() throws InterruptedException, IOException {
        String command = "ping -c 1 graph.facebook.com";
        Process process = Runtime.getRuntime().exec(command);
        try {
            return (process.waitFor() == 0);
        } finally {
            process.destroy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated views are not kept here; onViewCreated finds them through the activity.
        return inflater.inflate(R.layout.fragment_one, container, false);
    }

    /**
     * Reached through the MainActivity callback; it does the same reset as swipe refresh but also
     * shows progressBar.
     */
    public void refresh() {
        progressBar.setVisibility(View.VISIBLE);
        isFirstPage = true;
        hasMore = true;
        nextPageUrl = "";

        // adapter stays null until the first page has succeeded once.
        if (adapter != null) {
            adapter.clearVideos();
            adapter.notifyDataSetChanged();
        }

        loadPosts(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Forwards page choices from MainActivity to setPage and its refresh requests to refresh.
        MainActivity.setCallback(new MainActivity.MainActivityCallback() {
            @Override
            public void onResult(String id, String name) {
                setPage(id, name);
            }

            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up in the activity's views rather than the fragment's own; loadPosts and
        // hideLoading use these fields, so this must run before any load.
        progressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar1);
        spinKitView = (SpinKitView) getActivity().findViewById(R.id.spin_kit);
        swipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.FeedsRecyclerView);
    }

    /**
     * wait is true only from setPage; it makes progressBar show unless the swipe indicator is
     * already spinning.
     */
    public void loadPosts(Boolean wait) {

        RequestParams requestParams = new RequestParams();
        String requestUrl = "";
        if (isFirstPage) {
            // containsPage alone decides the endpoint, the fields and the page size.
            if (containsPage(defaultPageIds, pageId)) {
                requestUrl = "https://graph.facebook.com/" + pageId + "/posts";
                requestParams.put("fields", "name,source,message,full_picture,id,parent_id,created_time," +
                        "comments.summary(true).limit(0)," +
                        "likes.summary(true).limit(0)");

                requestParams.put("limit", "60");
            } else {
                requestUrl = "https://graph.facebook.com/" + pageId + "/videos";

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                // The HDThumbnails preference asks for the thumbnails list, whose first entry also
                // gives a width and height, instead of the single picture field.
                boolean hdMode = prefs.getBoolean("HDThumbnails", false);

                if (hdMode) {
                    requestParams.put("fields", "title,source,description,thumbnails,id,parent_id,created_time," +
                            "comments.summary(true).limit(0),likes.summary(true).limit(0)");
                } else {
                    requestParams.put("fields", "title,source,description,picture,id,parent_id,created_time," +
                            "comments.summary(true).limit(0),likes.summary(true).limit(0)");
                }

                requestParams.put("limit", "15");
            }

            // The token comes from the current login; a first page also bumps firstPageRequests,
            // so any answer still pending becomes stale.
            requestParams.put("access_token", AccessToken.getCurrentAccessToken().getToken());
            firstPageRequests++;
        } else {
            requestUrl = nextPageUrl;
        }
        // For example, a request sent while the count is 3 is dropped if the user switches pages
        // and the count becomes 4 before it answers.
        final int request = firstPageRequests;

        if (hasMore) {
            isLoading = true;
            // Avoids a second spinner while the swipe indicator already shows.
            if (!swipeRefreshLayout.isRefreshing() && wait) {
                progressBar.setVisibility(View.VISIBLE);
            }

            GraphApiClient.getInstance().fetchVideo(getContext(), requestUrl, requestParams, new GraphCallback() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // An answer to a page that was switched away from or refreshed is dropped.
                    if (request != firstPageRequests) {
                        return;
                    }

                    isLoading = false;
                    retried = false;
                    ArrayList<VideoInfo> arrayList = new ArrayList<>();
                    try {

                        // A missing data array throws, and the catch below skips every list
                        // update, though hideLoading still runs.
                        JSONArray data = response.getJSONArray("data");
                        JSONObject paging;

                        if (response.has("paging")) {
                            paging = response.getJSONObject("paging");
                        } else {
                            paging = new JSONObject();
                        }

                        // With no next link, nextPageUrl keeps its old value, but hasMore stops
                        // any further request.
                        if (paging.has("next")) {
                            nextPageUrl = paging.getString("next");
                        } else {
                            hasMore = false;
                        }

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject singleObj = data.getJSONObject(i);

                            // Items with no source, or whose source lacks "fbcdn", are skipped and
                            // never shown.
                            if (!singleObj.has("source") || !singleObj.getString("source").contains("fbcdn")) {
                                continue;
                            }

                            String videoUrl;
                            String uploadDate;
                            String title;
                            String thumbUrl;

                            String thumbWidth = "";
                            String thumbHeight = "";

                            String description;
                            String topParentId;
                            String id;
                            String totlLikes;
                            String totalComments;
                            // A missing created_time, id or summary throws and ends the whole
                            // batch, so items already parsed in this response are dropped too.
                            videoUrl = singleObj.getString("source");
                            uploadDate = singleObj.getString("created_time");
                            // Posts carry name and videos carry title; if neither is present, the
                            // untitled string is used.
                            if (singleObj.has("name")) {
                                title = singleObj.getString("name");
                            } else if (singleObj.has("title")) {
                                title = singleObj.getString("title");
                            } else {
                                title = FeedFragment.this.getResources().getString(R.string.untitled);
                            }

                            // full_picture comes from posts and picture from videos; the
                            // thumbnails branch is the only one that fills width and height, which
                            // otherwise stay empty.
                            if (singleObj.has("full_picture")) {
                                thumbUrl = singleObj.getString("full_picture");
                            } else if (singleObj.has("picture")) {
                                thumbUrl = singleObj.getString("picture");
                            } else {
                                JSONObject thumbnails = singleObj.getJSONObject("thumbnails");
                                JSONArray imgUrl = thumbnails.getJSONArray("data");
                                JSONObject ob = imgUrl.getJSONObject(0);
                                thumbUrl = ob.getString("uri");
                                thumbWidth = singleObj.getJSONObject("thumbnails").getJSONArray("data").getJSONObject(0).getString("width");
                                thumbHeight = singleObj.getJSONObject("thumbnails").getJSONArray("data").getJSONObject(0).getString("height");
                            }

                            // Posts use message and videos use description, with a placeholder
                            // text when neither is there.
                            if (singleObj.has("message")) {
                                description = singleObj.getString("message");
                            } else if (singleObj.has("description")) {
                                description = singleObj.getString("description");
                            } else {
                                description = FeedFragment.this.getResources().getString(R.string.no_description);
                            }

                            // An empty string stands for no parent.
                            if (singleObj.has("parent_id")) {
                                topParentId = singleObj.getString("parent_id");
                            } else {
                                topParentId = "";
                            }

                            // An id that already holds an underscore is kept; otherwise it is
                            // prefixed, so a video 42 on page 7 becomes "7_42".
                            if (singleObj.getString("id").contains("_")) {
                                id = singleObj.getString("id");
                            } else {
                                id = pageId + "_" + singleObj.getString("id");
                            }

                            // Counts are kept as strings, and a summary with no total_count counts
                            // as "0".
                            JSONObject comment = singleObj.getJSONObject("comments").getJSONObject("summary");

                            if (comment.has("total_count")) {
                                totalComments = comment.getString("total_count");
                            } else {
                                totalComments = "0";
                            }

                            JSONObject like = singleObj.getJSONObject("likes").getJSONObject("summary");

                            if (like.has("total_count")) {
                                totlLikes = like.getString("total_count");
                            } else {
                                totlLikes = "0";
                            }

                            VideoInfo videoInfo = new VideoInfo(title, videoUrl, thumbUrl,
                                    description, id, topParentId, uploadDate, totalComments, totlLikes, thumbWidth, thumbHeight);

                            // Type 1 marks a real video item.
                            videoInfo.setPage(1);
                            arrayList.add(videoInfo);
                        }

                        if (isFirstPage) {
                            // Needs at least three videos; for example, three videos become video,
                            // empty item, video, video.
                            if (arrayList.size() > 2) {
                                DisplayMetrics displayMetrics = FeedFragment.this.getContext().getResources().getDisplayMetrics();
                                // Width in dp is pixels divided by density, so 1080 px at density
                                // 3 gives 360 dp, which qualifies.
                                float dpWidth = displayMetrics != null ? displayMetrics.widthPixels / displayMetrics.density : 0;

                                // On screens at least 360dp wide, an empty item of type 2 goes after the first video
                                if (dpWidth >= 360) {
                                    VideoInfo videoInfo = new VideoInfo("", "", "", "",
                                            "", "", "", "", "", "", "");
                                    videoInfo.setPage(2);
                                    arrayList.add(1, videoInfo);
                                }
                            }

                            // Each first page builds a new adapter, replacing any earlier one.
                            // layoutManager comes from onActivityCreated.
                            adapter = new VideoAdapter(arrayList);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutManager(layoutManager);

                            // Counts only the videos that survived the source filter.
                            if (arrayList.size() == 0) {
                                Toast toast = Toast.makeText(FeedFragment.this.getActivity(), FeedFragment.this.getResources().getString(R.string.no_videos), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                            isFirstPage = false;
                        } else {
                            // Appends after the current last item; for example, with 16 items and
                            // 10 new ones, positions 16 to 25 are reported as inserted.
                            int oldTotalVideosCount = adapter.getItemCount();
                            adapter.addVideos(arrayList);
                            adapter.notifyItemRangeInserted(oldTotalVideosCount, arrayList.size());
                        }

                    } catch (JSONException e) {
                        // The batch is dropped and isFirstPage is unchanged, so the next load asks
                        // for the same page.
                        e.printStackTrace();
                    }

                    hideLoading();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONObject errorResponse) {
                    // The ping blocks until the command exits, so it runs on its own thread, and
                    // the load ends when it answers.
                    new GraphApiClient.ReachabilityCheck() {
                        @Override
                        protected boolean isReachable() throws InterruptedException, IOException {
                            return isServerReachable();
                        }

                        @Override
                        protected void onResult(boolean reachable) {
                            // Same stale check as on success: a switch or refresh while the ping
                            // ran makes the result moot.
                            if (request != firstPageRequests) {
                                return;
                            }
                            hideLoading();
                            isLoading = false;

                            // A failure without a body got no answer, so it gets the retry dialog.
                            if (reachable && errorResponse != null) {
                                String errorObject = "";
                                try {
                                    // The code is read as a string; a body without error.code
                                    // throws here, so it is only logged and no dialog appears.
                                    errorObject = errorResponse.getJSONObject("error").getString("code");
                                    if (errorObject.equals("190")) {
                                        showLoginErrorDialog();
                                    } else if (!retried) {
                                        // Another error is retried once; a second one in a row is told.
                                        retried = true;
                                        // retried stays true until a success, so a non-190 error
                                        // is retried only once in a row.
                                        loadPosts(false);
                                    } else {
                                        // Shows the error message from the response body.
                                        Toast.makeText(getActivity(), "Error, " + errorResponse.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showInternetErrorDialog();
                            }
                        }
                    }.start();

                }
            });
        } else {
            if (!noMoreShown) {
                // The snackbar is anchored on the activity's main_view, with its text centred and
                // a fixed background colour.
                Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.main_view), getResources().getString(R.string.no_more_videos), Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                snackbarView.setBackgroundColor(Color.parseColor("#4caf50"));
                snackbar.show();
                noMoreShown = true;
            }
            hideLoading();
        }
    }

    /**
     * Overwrites the private file, writing each entry followed by a comma; {"7", "News"} becomes
     * "7,News,", which readPages splits back into two parts because split drops the trailing empty
     * piece.
     */
    private void savePages(String[] pages) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getContext().openFileOutput("default_page.txt", Context.MODE_PRIVATE));

            for (String item : pages) {
                outputStreamWriter.write(item);
                outputStreamWriter.write(",");
            }
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Assigned only in onActivityCreated, from the file or the country default. Pages chosen later through setPage
     * do not change them.
     */
    public static String savedPageId;
    public static String savedPageName;

    /**
     * Sets the title, resets paging and the snackbar flag, empties the list, and loads the first
     * page with the progress bar shown.
     */
    public void setPage(String id, String name) {

        getActivity().setTitle(name);
        noMoreShown = false;
        isFirstPage = true;
        hasMore = true;
        nextPageUrl = "";
        pageId = id;
        if (adapter != null) {
            adapter.clearVideos();
            adapter.notifyDataSetChanged();
        }

        loadPosts(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Must exist before the first success, which attaches it to recyclerView.
        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // When hasMore is false, loadPosts calls hideLoading, which hides this spinner
                // again.
                spinKitView.setVisibility(View.VISIBLE);
                loadPosts(false);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The same reset as refresh, but the swipe indicator replaces the progress bar.
                isFirstPage = true;
                hasMore = true;
                nextPageUrl = "";

                if (adapter != null) {
                    adapter.clearVideos();
                    adapter.notifyDataSetChanged();
                }

                loadPosts(false);
            }
        });


        String pageName;
        // Gets an empty array when the file is missing or unreadable, and more than two parts when
        // a saved name holds a comma; either case falls back to the country choice.
        String[] savedPage = readPages("default_page.txt");
        if (savedPage.length == 2) {
            pageId = savedPage[0];
            pageName = savedPage[1];
        } else {

            CountryDetector countryDetector = CountryDetector.getInstance();
            String country = countryDetector.getCountry(getActivity());

            if (country != null) {
                Log.d("FeedFragment", "country name: " + country);
                // Matches the full country name or its two- or three-letter code, ignoring case;
                // this branch and a null country both choose the same page id.
                if (country.equalsIgnoreCase("Thailand") || country.equalsIgnoreCase("th") || country.equalsIgnoreCase("tha")) {
                    pageId = "221317851322226";
                    pageName = "YouLike (\u0e04\u0e25\u0e34\u0e1b\u0e40\u0e14\u0e47\u0e14)";
                } else {
                    pageId = "146505212039213";
                    pageName = "UNILAD";
                }
            } else {
                pageId = "221317851322226";
                pageName = "YouLike";
            }
        }

        // Only this start choice is saved by onPause.
        savedPageId = pageId;
        savedPageName = pageName;

        // Starts the first load, so the views and layoutManager must already be set by this point.
        setPage(pageId, pageName);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Adds one item, with group 0, item id 1 and order 0.
        menu.add(0, 1, 0, getResources().getString(R.string.share));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the startup page from onActivityCreated, not any page picked later.
        savePages(new String[]{savedPageId, savedPageName});
    }

    /**
     * A linear scan with equals; a null item never matches, and every entry of pages must be
     * non-null.
     */
    public static boolean containsPage(String[] pages, String item) {
        boolean flag = false;
        for (String page : pages) {
            if (page.equals(item)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Joins all lines without separators and then splits the result on commas.
     */
    private String[] readPages(String filename) {
        String[] ret = {};

        try {
            InputStream inputStream = getActivity().openFileInput(filename);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                // "7,News," gives {"7", "News"}; an empty file gives {""}, which has length 1.
                ret = stringBuilder.toString().split(",");
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }
}
