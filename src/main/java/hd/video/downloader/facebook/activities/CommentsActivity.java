/*
 * Shows the comments of a Facebook post, or the replies to a comment, fetched from the Graph API,
 * and lets the signed-in user post a comment or delete one of their own. initViews wires the views
 * and listeners, reads the intent extras and loads the first page. Later pages come from the
 * endless scroll listener, which calls loadComments again with the "next" URL saved from the
 * previous response. The paging flags, next URL and fallback flag are shared by all callbacks, and
 * reloadComments resets them so that a post or delete redraws from the first page. A failed
 * request first runs an isOnline ping, then shows the server message, tries one alternate id, or
 * offers a retry.
 */
package hd.video.downloader.facebook.activities;

import cz.msebera.android.httpclient.Header;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.facebook.AccessToken;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.adapters.CommentAdapter;
import hd.video.downloader.facebook.model.Comment;
import hd.video.downloader.facebook.customs.EndlessScrollListener;
import hd.video.downloader.facebook.services.GraphApiClient;
import hd.video.downloader.facebook.services.GraphCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance; set true when a fetch starts and false once it
     * succeeds, once a failure's ping result arrives, or when there is no next page.
     */
    public static boolean isLoading = false;
    private ListView commentsListView;
    private ProgressBar loadingCircle;
    private ProgressBar postLoadingCircle;
    CommentAdapter commentsAdapter;
    /**
     * videoId is the raw "vid" extra; postId is the id that loadComments fetches; pageId is the
     * part of videoId before "_" and is only set for top-level posts.
     */
    String videoId, postId, pageId;
    /**
     * nestedCommentsFlag comes from the intent and is handed to CommentAdapter; fallbackTried
     * limits the failure path to one alternate id per load cycle and is cleared only by
     * reloadComments.
     */
    Boolean nestedCommentsFlag, fallbackTried = false;
    /**
     * isFirstPage chooses the request form and whether a new adapter is built; canLoadMore is what
     * onLoadMore reports back to the scroll listener; noMoreCommentsShown keeps the "no more
     * comments" snackbar to once per activity, since reloadComments does not reset it.
     */
    private boolean isFirstPage = true, canLoadMore = true, noMoreCommentsShown = false;
    private View footerView;
    /**
     * Holds paging.next from the last response and is requested as-is with empty params.
     */
    private String nextPageUrl = "";
    /**
     * Turns false when a response's paging has no "next"; from then on loadComments makes no
     * request and only shows the snackbar and drops the footer.
     */
    private boolean hasNextPage = true;
    /**
     * Static reference set through setMainActivity; onActivityResult calls loadProfile on it and
     * uses MainActivity's static callbackManager, so it must be set before a login result comes
     * back here.
     */
    static MainActivity mainActivity;
    Button submitButton;
    Button loginButton;
    EditText commentText;

    public static void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Loads a default ad request into the banner in this layout; it needs setContentView to have
     * run first.
     */
    private void loadAdView() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = (AdView) findViewById(R.id.adView2);
        adView.loadAd(adRequest);
    }

    /**
     * Must run before any other method here, because it assigns every view field that the load,
     * post and delete paths use, and its last step starts the first-page load.
     */
    private void initViews() {
        setContentView(R.layout.activity_comments);
        setSupportActionBar(
                (Toolbar) findViewById(R.id.toolbar)
        );
        if (getSupportActionBar() != null) {
            // Enable the Up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        loadingCircle = (ProgressBar) findViewById(R.id.LoadingCircle);
        postLoadingCircle = (ProgressBar) findViewById(R.id.LoadingCircle2);
        commentsListView = (ListView) findViewById(R.id.commentsListView);

        // Inflated once without a parent, so the same footer view can be added to the list and
        // removed from it as paging changes.
        footerView = this.getLayoutInflater().inflate(R.layout.footerbar, null);

        loadAdView();
        commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The tapped position indexes the adapter's current list, so after a reload it
                // refers to the rebuilt adapter.
                final Comment comment = commentsAdapter.getComment(position);
                // The delete dialog opens only when comment.getCommentatorId() equals
                // AccessToken.a().i(); tapping any other comment does nothing.
                if(AccessToken.getCurrentAccessToken().getUserId().equals(comment.getCommentatorId())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CommentsActivity.this);
                    builder.setIcon(R.drawable.ic_delete_black_48dp);
                    builder.setTitle(getResources().getString(R.string.delete_comments));
                    builder.setMessage(getResources().getString(R.string.would_you_like_to));
                    builder.setPositiveButton(getResources().getString(R.string.delete_this_comment), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A POST with method=delete deletes the comment by its id; the
                            // response is expected to carry "success".
                            final String url = "https://graph.facebook.com/" + comment.getCommentId();
                            // The delete goes through postGraphRequest on the shared client, the
                            // same call used for posting.
                            GraphApiClient graphClient = GraphApiClient.getInstance();
                            final RequestParams params = new RequestParams();
                            params.put("access_token", AccessToken.getCurrentAccessToken().getToken());
                            params.put("method", "delete");

                            graphClient.postGraphRequest(url, params, new GraphCallback() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONObject response) {
                                    // The ping decides between showing the server's error message
                                    // and a non-blocking connection dialog; this path does not
                                    // reload the list.
                                    new GraphApiClient.ReachabilityCheck() {
                                        @Override
                                        protected boolean isReachable() throws InterruptedException, IOException {
                                            return isOnline();
                                        }

                                        @Override
                                        protected void onResult(boolean online) {
                                            try {
                                                // A failure without a body got no answer, so it is told as a connection problem.
                                                if (online && response != null) {
                                                    Toast.makeText(CommentsActivity.this, "Error, " + response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
                                                } else {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(CommentsActivity.this);
                                                    builder.setTitle(getResources().getString(R.string.error));
                                                    builder.setIcon(R.mipmap.ic_launcher);
                                                    builder.setCancelable(true);
                                                    builder.setMessage(getResources().getString(R.string.check_your_internet));
                                                    builder.show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    try {
                                        // "success" is compared as a string, e.g. true in the JSON
                                        // reads as "true"; on a match, reloadComments refetches
                                        // from the first page so the deleted row disappears. A
                                        // response without "success" throws JSONException, which
                                        // is only printed.
                                        if (response.getString("success").equals("true")) {
                                            Toast.makeText(CommentsActivity.this, getResources().getString(R.string.delete_successful), Toast.LENGTH_SHORT).show();
                                            reloadComments();
                                        } else {
                                            Toast.makeText(CommentsActivity.this, "Error, " + response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                    builder.show();
                }
            }
        });

        submitButton = (Button) findViewById(R.id.submit_comment);
        loginButton = (Button) findViewById(R.id.loginForPublishPermission);
        commentText = (EditText) findViewById(R.id.comment_text);

        // The granted permissions decide whether the composer or the login button shows;
        // updatePermissionViews repeats the same check after the login flow returns.
        Set<String> set = AccessToken.getCurrentAccessToken().getPermissions();

        StringBuilder total = new StringBuilder();
        assert loginButton != null;
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.30f, 1.0f);
                alphaAnimation.setDuration(300);
                view.startAnimation(alphaAnimation);
                // Asks for publish_actions; the outcome comes back through onActivityResult, which
                // then refreshes these views.
                com.facebook.login.LoginManager.getInstance().logInWithPublishPermissions(CommentsActivity.this, Arrays.asList("publish_actions"));
            }
        });

        for (String s : set) {
            total.append(s);
            Log.i("permission_granted : ", s);
        }
        // Matches against all permission names joined into one string with no separator.
        if (total.toString().contains("publish_actions")) {
            submitButton.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }

        final EditText commentInput = (EditText) findViewById(R.id.comment_text);
        // The Enter key or the Done action goes through the same path as tapping submit; returning
        // false leaves the event unconsumed.
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ( ( (event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) || (actionId == EditorInfo.IME_ACTION_DONE) ) {
                    submitButton.performClick();
                }
                return false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The post targets the comments edge of the raw videoId, not the split postId that
                // loadComments reads.
                String url = "https://graph.facebook.com/" + videoId + "/comments";
                GraphApiClient graphClient = GraphApiClient.getInstance();
                RequestParams params = new RequestParams();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //noinspection ConstantConditions
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                postLoadingCircle = (ProgressBar) findViewById(R.id.LoadingCircle2);
                // The spinner replaces the composer while the request is in flight; every outcome
                // below puts the composer back.
                postLoadingCircle.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                commentText.setVisibility(View.GONE);
                if (commentInput != null) {
                    // Empty input sends nothing and restores the composer at once.
                    if (commentInput.getText().toString().equals("")) {
                        postLoadingCircle.setVisibility(View.GONE);
                        submitButton.setVisibility(View.VISIBLE);
                        commentText.setVisibility(View.VISIBLE);

                        commentInput.setText("");
                        commentInput.clearFocus();
                    }
                    else {
                        params.put("message", commentInput.getText().toString());
                        params.put("access_token", AccessToken.getCurrentAccessToken().getToken());
                        graphClient.postGraphRequest(url, params, new GraphCallback() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONObject response) {
                                // The composer is restored before the ping, so the unsent text
                                // stays editable and can be resent.
                                postLoadingCircle.setVisibility(View.GONE);
                                submitButton.setVisibility(View.VISIBLE);
                                commentText.setVisibility(View.VISIBLE);
                                new GraphApiClient.ReachabilityCheck() {
                                    @Override
                                    protected boolean isReachable() throws InterruptedException, IOException {
                                        return isOnline();
                                    }

                                    @Override
                                    protected void onResult(boolean online) {
                                        try {
                                            // A failure without a body got no answer, so it is told as a connection problem.
                                            if (online && response != null) {
                                                Toast.makeText(CommentsActivity.this, "Error, " + response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
                                            } else {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(CommentsActivity.this);
                                                builder.setTitle(getResources().getString(R.string.error));
                                                builder.setIcon(R.mipmap.ic_launcher);
                                                builder.setCancelable(true);
                                                builder.setMessage(getResources().getString(R.string.check_your_internet));
                                                builder.show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }

                             @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Toast.makeText(CommentsActivity.this, getResources().getString(R.string.post_successful), Toast.LENGTH_SHORT).show();
                                 postLoadingCircle.setVisibility(View.GONE);
                                 submitButton.setVisibility(View.VISIBLE);
                                 commentText.setVisibility(View.VISIBLE);
                                // Clears the sent text, then reloads from the first page so the
                                // new comment shows up.
                                commentInput.setText("");
                                commentInput.clearFocus();
                                reloadComments();
                            }
                        });
                    }
                }
            }
        });

        // Extras carry "vid" and "nested_comments_flag"; without extras no scroll listener is
        // installed and only one page is ever loaded.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.setTitle(getResources().getString(R.string.comment_title));
            videoId = extras.getString("vid");
            nestedCommentsFlag = extras.getBoolean("nested_comments_flag");
            // In nested mode the vid is itself the id to fetch. Otherwise it is split on "_", e.g.
            // "123_456" gives pageId "123" and postId "456"; the failure path later rejoins them.
            if (nestedCommentsFlag) {
                postId = videoId;
            } else {
                String[] ids = videoId.split("_");
                if(ids[0] != null) {
                    pageId = ids[0];
                } else {
                    pageId = "";
                }
                if(ids[1] != null) {
                    postId = ids[1];
                } else {
                    postId = "";
                }
            }

            // onLoadMore starts an asynchronous fetch and returns canLoadMore right away, so the
            // value it reports comes from the previous load, not the one just started.
            commentsListView.setOnScrollListener(new EndlessScrollListener() {
                @Override
                public boolean onLoadMore(int page, int totalItemsCount) {
                    loadComments(postId, false);
                    return canLoadMore;
                }
            });
        }
        // The first load shows the spinner; later loads never do.
        loadComments(postId, true);
    }

    /**
     * On the first page it requests the post id with a fields expansion of comments (message,
     * time, id, author with large picture, like and reply summaries, attachment); after that it
     * requests the saved next URL. The postId parameter shadows the field, so the failure fallback
     * can try other ids while the field keeps its value.
     */
    void loadComments(String postId, Boolean showLoading) {
        String url;
        RequestParams params = new RequestParams();
        isLoading = true;
        if (isFirstPage) {
            url = "https://graph.facebook.com/" + postId;
            // summary(true) with limit(0) returns only the total counts for likes and replies, not
            // the items, which is what the parser reads below.
            params.put("fields", "comments{message,created_time,id,from{id,name,picture.type(large)},likes.summary(true).limit(0),comments.summary(true).limit(0),attachment}");
            params.put("access_token", AccessToken.getCurrentAccessToken().getToken());
        } else {
            url = nextPageUrl;
        }

        if (hasNextPage) {
            if (showLoading) {
                loadingCircle.setVisibility(View.VISIBLE);
            }
            // Reads go through fetchVideo with this activity as context; writes elsewhere use
            // postGraphRequest.
            GraphApiClient.getInstance().fetchVideo(this, url, params, new GraphCallback() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONObject response) {
                    // Cleared at once so that any scroll callback before the next success reports
                    // nothing more to load.
                    canLoadMore = false;
                    // The load ends when the ping, run on its own thread, answers.
                    new GraphApiClient.ReachabilityCheck() {
                        @Override
                        protected boolean isReachable() throws InterruptedException, IOException {
                            return isOnline();
                        }

                        @Override
                        protected void onResult(boolean online) {
                            hideLoading();
                            isLoading = false;
                            // A failure without a body got no answer, so it gets the retry dialog.
                            if (online && response != null) {
                                if (response.has("error")) {
                                    // Trace for vid "123_456": loading "456" fails with an "error"
                                    // object, so "123_456" is tried. If that fails too,
                                    // showCannotReadDialog closes the screen. Fallback loads keep
                                    // isFirstPage true, so they use the fields form.
                                    if (fallbackTried) {
                                        showCannotReadDialog();
                                    } else {
                                        fallbackTried = true;
                                        loadComments(pageId + "_" + CommentsActivity.this.postId, false);
                                    }
                                } else if (fallbackTried) {
                                    showCannotReadDialog();
                                } else {
                                    // A failure without an "error" object retries once with the plain
                                    // postId; fallbackTried keeps it to that one attempt.
                                    fallbackTried = true;
                                    loadComments(CommentsActivity.this.postId, false);
                                }
                            }  else {
                                // When offline or when there is no body, the retry dialog reloads
                                // using the postId field, not any fallback id.
                                showRetryDialog();
                            }
                        }
                    }.start();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    isLoading = false;
                    try {
                        // Unwrapping lets a first-page response, where the list sits under
                        // "comments", and a bare list with "data" and "paging" share the same
                        // parsing.
                        if (response.has("comments")) {
                            response = response.getJSONObject("comments");
                        }

                        JSONArray commentsArr = response.getJSONArray("data");
                        ArrayList<Comment> comments = new ArrayList<>();

                        // Set Pagination information
                        JSONObject paging = response.getJSONObject("paging");
                        if (paging.has("next")) {
                            nextPageUrl = paging.getString("next");
                        } else {
                            hasNextPage = false;
                        }

                        // Loop through comments info
                        for (int i = 0; i < commentsArr.length(); i++) {
                            JSONObject comment = commentsArr.getJSONObject(i);
                            String actualComment;
                            String dateCreated;
                            String commentId;

                            // Comment fields
                            actualComment = comment.has("message") ? comment.getString("message") : getResources().getString(R.string.undefined);
                            dateCreated = comment.has("created_time") ? comment.getString("created_time") : getResources().getString(R.string.undefined);
                            commentId = comment.has("id") ? comment.getString("id") : getResources().getString(R.string.undefined);
                            String userName;
                            String userId;
                            String profilePic;

                            // Author fields
                            if (comment.has("from")) {
                                JSONObject from = comment.getJSONObject("from");
                                userName = from.has("name") ? from.getString("name") : getResources().getString(R.string.undefined);
                                userId = from.has("id") ? from.getString("id") : getResources().getString(R.string.undefined);
                                // The picture URL sits at picture.data.url, the shape returned for
                                // the picture.type(large) request above.
                                profilePic = from.has("picture") ? from.getJSONObject("picture").getJSONObject("data").getString("url") : getResources().getString(R.string.undefined);
                            } else {
                                userName = getResources().getString(R.string.undefined);
                                userId = getResources().getString(R.string.undefined);
                                profilePic = getResources().getString(R.string.undefined);
                            }

                            String likes;
                            // Like count
                            if (comment.has("likes")) {
                                JSONObject likesObj = comment.getJSONObject("likes");
                                // The count is kept as text, e.g. a total_count of 12 is stored as
                                // "12".
                                likes = likesObj.getJSONObject("summary").getString("total_count");
                            } else {
                                likes = getResources().getString(R.string.undefined);
                            }

                            String numNestedComments;
                            // Nested comment count
                            if (comment.has("comments")) {
                                JSONObject commentsObj = comment.getJSONObject("comments");
                                numNestedComments = commentsObj.getJSONObject("summary").getString("total_count");
                            } else {
                                numNestedComments = getResources().getString(R.string.undefined);
                            }

                            // optional attachment fields
                            String attachmentImgUrl;
                            if (comment.has("attachment")) {
                                JSONObject attachmentObject = comment.getJSONObject("attachment");
                                // The attachment image is read from media.image.src; an attachment
                                // without "media" gets the undefined value.
                                attachmentImgUrl = attachmentObject.has("media") ? attachmentObject.getJSONObject("media").getJSONObject("image").getString("src") : getResources().getString(R.string.undefined);
                            } else {
                                attachmentImgUrl = getResources().getString(R.string.undefined);
                            }

                            comments.add(new Comment(actualComment,
                                    attachmentImgUrl,
                                    commentId,
                                    dateCreated,
                                    userId,
                                    userName,
                                    profilePic,
                                    likes,
                                    numNestedComments));
                        }

                        // Set only after the whole page parsed, so a JSONException leaves the flag
                        // false.
                        canLoadMore = true;

                        // The first page always gets a new adapter, which replaces any old list;
                        // this is how reloadComments drops stale rows.
                        if (isFirstPage) {
                            commentsAdapter = new CommentAdapter(comments, nestedCommentsFlag);
                            // The footer is added only when the list has none and this page has
                            // comments, and it is removed just below when no next page exists. For
                            // example, a single page of 5 comments ends with no footer.
                            if (commentsListView.getFooterViewsCount() == 0) {
                                if (comments.size() > 0) {
                                    commentsListView.addFooterView(footerView, null, false );
                                }
                            }

                            commentsListView.setAdapter(commentsAdapter);
                            commentsAdapter.notifyDataSetChanged();
                            if (!hasNextPage) {
                                if (commentsListView.getFooterViewsCount() > 0) {
                                    commentsListView.removeFooterView(footerView);
                                }
                            }

                            // Cleared only after a successful parse, so a failed first load is
                            // retried with the fields form rather than an empty next URL.
                            isFirstPage = false;

                        } else {
                            // Later pages are appended to the existing adapter; a reload instead
                            // builds a new one on the first page.
                            commentsAdapter.addComments(comments);
                            commentsAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        canLoadMore = false;
                    }
                    // Runs after both a parsed page and a JSON error, so the spinner never stays
                    // up after a success callback.
                    hideLoading();
                }
            });
        }
        else {
            // No request is made; the scroll listener then gets false from canLoadMore.
            isLoading = false;
            if (!noMoreCommentsShown) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.main_comments_view), getResources().getString(R.string.no_more_comments), Snackbar.LENGTH_LONG);
                View view = snackbar.getView();
                TextView text = (TextView) view.findViewById(R.id.snackbar_text);
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                // The "no more comments" snackbar gets a green background and centred text.
                view.setBackgroundColor(Color.parseColor("#4caf50"));
                snackbar.show();
                noMoreCommentsShown = true;
            }
            if (commentsListView.getFooterViewsCount() > 0) {
                commentsListView.removeFooterView(footerView);
            }
            hideLoading();
            canLoadMore = false;
        }
    }

    /**
     * Resets paging and the fallback before fetching the first page again with the spinner;
     * canLoadMore is restored by the next successful parse.
     */
    void reloadComments(){
        this.nextPageUrl = "";
        this.hasNextPage = true;
        this.fallbackTried = false;
        this.isFirstPage = true;
        loadComments(postId, true);
    }

    /**
     * Re-reads the current token's permissions with the same joined-string check as initViews,
     * switching between the composer and the login button.
     */
    void updatePermissionViews() {
        Set<String> set = AccessToken.getCurrentAccessToken().getPermissions();
        StringBuilder total = new StringBuilder();
        for (String s : set) {
            total.append(s);
            Log.i("permission_granted : ", s);
        }
        if (total.toString().contains("publish_actions")) {
            submitButton.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Not cancelable, so the user must retry; the retry reloads through loadComments without the
     * spinner and with the current paging state.
     */
    public void showRetryDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(CommentsActivity.this);
        builder.setTitle(getResources().getString(R.string.error));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.check_your_internet));
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadComments(postId, false);
            }
        });
        builder.show();
    }

    /**
     * Not cancelable; its only button closes the activity, which ends the two-try fallback.
     */
    public void showCannotReadDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(CommentsActivity.this);
        builder.setTitle(getResources().getString(R.string.error));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.cannot_read_comment));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeActivity();
            }
        });
        builder.show();
    }

    /**
     * Spawns one ping to graph.facebook.com and waits for it to exit; exit code 0 counts as
     * online. This blocks the calling thread until ping finishes, so it runs in a
     * ReachabilityCheck, and it throws instead of returning false if the process cannot start.
     */
    public boolean isOnline() throws InterruptedException, IOException {
        Process process = Runtime.getRuntime().exec("ping -c 1 graph.facebook.com");
        try {
            int returnVal = process.waitFor();
            return (returnVal == 0);
        } finally {
            // Runs in finally so the ping process is released even when waitFor is interrupted.
            process.destroy();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's space in the layout.
     */
    public void hideLoading(){
        loadingCircle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mainActivity.loadProfile();
        MainActivity.callbackManager.onActivityResult(requestCode, resultCode, data);
        updatePermissionViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the right-slide pair to mirror the left-slide entry set in onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views that initViews
        // inflates.
        setTheme(R.style.MyMaterialTheme);
        super.onCreate(savedInstanceState);

        // Set up transition animations
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        // Pan mode moves the window up to keep the focused comment box above the keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Method which initializes the views
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow goes through onBackPressed, so it exits with the same slide animation
            // as the back key.
            onBackPressed(); // close this activity and return to preview activity (if there is any)
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
