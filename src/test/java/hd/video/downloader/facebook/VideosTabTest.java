/*
 * Tests the Videos tab's list: which page it loads, how rows are shown, paging, refresh, error
 * handling and time formatting. Before each test it calls AppFlow.freshStart, deletes the saved
 * page file and resets the static FeedFragment.isLoading flag so a previous load cannot block the
 * next. savePage writes the page the app should open; titles reads the static VideoAdapter.videos
 * list. stepUntil runs the main looper one task at a time for states that last only briefly, while
 * AppFlow.waitFor serves the rest.
 */
package hd.video.downloader.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.gms.ads.NativeExpressAdView;

import hd.video.downloader.facebook.activities.MainActivity;
import hd.video.downloader.facebook.adapters.VideoAdapter;
import hd.video.downloader.facebook.fragments.FeedFragment;
import hd.video.downloader.facebook.model.VideoInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Videos tab lists the default page's videos, pages on, refreshes and reports errors. */
@RunWith(RobolectricTestRunner.class)
public class VideosTabTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        AppFlow.freshStart();
        app.deleteFile("default_page.txt");
        // isLoading is static, so a load left unfinished by a previous test would otherwise carry
        // over.
        FeedFragment.isLoading = false;
    }

    private void savePage(String idAndName) throws IOException {
        // Mode 0 is MODE_PRIVATE and overwrites the file; tests write the page id, then its name,
        // each followed by a comma.
        try (FileOutputStream out = app.openFileOutput("default_page.txt", 0)) {
            out.write(idAndName.getBytes("UTF-8"));
        }
    }

    private static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.FeedsRecyclerView);
    }

    private static ArrayList<String> titles() {
        ArrayList<String> titles = new ArrayList<>();
        // Throws NullPointerException while VideoAdapter.videos is still null; the page-switch
        // test checks for null first.
        for (VideoInfo video : VideoAdapter.videos) {
            titles.add(video.getTitle());
        }
        return titles;
    }

    /** Runs the main looper one task at a time, so a state the next task changes can be seen. */
    private static void stepUntil(BooleanSupplier condition) throws InterruptedException {
        // Fifteen seconds of wall-clock time; when the looper is idle it sleeps 10 ms so other
        // threads can post, and the final assert fails if the deadline passed first.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void scrollToEnd(MainActivity activity) {
        ListView list = list(activity);
        // Selecting the last index reaches the end of the list, which is what triggers loading the
        // next page.
        list.setSelection(list.getCount() - 1);
        AppFlow.layout(activity);
    }

    private static void pull(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down at fromY, move to toY after 50 ms, up after 100 ms, all at x=100; e.g. 50 to 300
        // drags 250 pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void afterLoginTheVideosTabListsTheDefaultPagesVideos() throws InterruptedException {
        MainActivity activity = AppFlow.loggedIn();
        ListView list = list(activity);
        AppFlow.waitFor(() -> list.getCount() == 5);
        assertEquals(Arrays.asList("Funny cat compilation", "Street food tour", "Dance challenge",
                "Sunset timelapse", "Dance challenge (repost)"), titles());
        View first = list.getChildAt(0);
        ImageView thumbnail = (ImageView) first.findViewById(R.id.thumbnail);
        AppFlow.waitForPictures(() -> thumbnail.getDrawable() != null);
        assertEquals("Funny cat compilation", AppFlow.text(first, R.id.title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.title_background).getVisibility());
        // Likes from a thousand show in thousands with one decimal, as "12.3 k"; the second row's
        // 540 stays as it is.
        assertEquals("12.3 k", AppFlow.text(first, R.id.like_count_for_videos));
        assertEquals("View 33 comments", AppFlow.text(first, R.id.view_comment_button));
        assertTrue(AppFlow.text(first, R.id.posted_time).matches("about \\d+ years ago"));
        assertEquals("Cats being cats for ten minutes", AppFlow.text(first, R.id.description));
        View second = list.getChildAt(1);
        assertEquals("540", AppFlow.text(second, R.id.like_count_for_videos));
        assertEquals(AppFlow.text(R.string.no_comments), AppFlow.text(second, R.id.view_comment_button));

        // Another page: the blank ad row shows after its first video until the ad fails to load.
        activity.onPageSelected("146505212039213", "UNILAD");
        // The ad row exists only until the ad fails, so single steps are needed to catch it: five
        // rows with the ad, then four without it.
        stepUntil(() -> list.getChildAt(1) instanceof NativeExpressAdView);
        assertEquals(5, list.getCount());
        AppFlow.waitFor(() -> list.getCount() == 4);
        assertEquals(Arrays.asList("Amazing rescue", "Prank gone wrong", "Epic fail", "Cute puppies"), titles());
    }

    @Test
    public void scrollingPagesOnAndRefreshOrAPullReloadsUntilTheTokenIsRefused() throws IOException {
        savePage("555000555000555,Clips Daily,");
        MainActivity activity = AppFlow.loggedIn();
        ListView list = list(activity);
        View spinner = activity.findViewById(R.id.spin_kit);
        View progress = activity.findViewById(R.id.progressBar1);
        // This page gives 15 videos first; reaching the end loads the last 5, making 20.
        AppFlow.waitFor(() -> list.getCount() == 15);

        scrollToEnd(activity);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        AppFlow.waitFor(() -> list.getCount() == 20 && spinner.getVisibility() == View.INVISIBLE);
        assertEquals("Clip 20", titles().get(19));
        scrollToEnd(activity);
        TextView snackbar = (TextView) activity.findViewById(R.id.snackbar_text);
        // A further scroll at the end finds no more videos: the snackbar says so and no load
        // starts.
        assertEquals(AppFlow.text(R.string.no_more_videos), snackbar.getText().toString());
        assertFalse(FeedFragment.isLoading);
        // After three seconds the snackbar is gone, and scrolling to the end again does not bring
        // it back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(activity.findViewById(R.id.snackbar_text));
        list.setSelection(0);
        AppFlow.layout(activity);
        scrollToEnd(activity);
        assertNull(activity.findViewById(R.id.snackbar_text));

        shadowOf(activity).clickMenuItem(R.id.refresh);
        // Refresh empties the list and shows the progress bar until the first 15 are back.
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, progress.getVisibility());
        AppFlow.waitFor(() -> list.getCount() == 15 && progress.getVisibility() == View.INVISIBLE);
        assertEquals("Clip 1", AppFlow.text(list.getChildAt(0), R.id.title));
        scrollToEnd(activity);
        AppFlow.waitFor(() -> list.getCount() == 20);

        list.setSelection(0);
        // The pull only refreshes from the top, so this waits until the list can no longer scroll
        // up.
        AppFlow.waitFor(() -> !list.canScrollVertically(-1));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
        pull(swipe, 50, 300);
        assertTrue(swipe.isRefreshing());
        assertEquals(0, list.getCount());
        AppFlow.waitFor(() -> list.getCount() == 15 && !swipe.isRefreshing());

        // A token the server refuses ends the reload with the please_re_login dialog and an empty
        // list.
        AccessToken.setCurrentAccessToken(new AccessToken("bad", "100000000000001", Collections.<String>emptySet()));
        shadowOf(activity).clickMenuItem(R.id.refresh);
        AppFlow.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppFlow.text(R.string.please_re_login),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, list.getCount());
    }

    @Test
    public void anErrorOtherThan190IsRetriedOnceThenToldAndAnEarlierPagesAnswerIsDropped() throws IOException {
        savePage("123000123000123,Gone page,");
        MainActivity activity = AppFlow.loggedIn();
        // The missing page's error reaches the user as an "Error, " toast after one retry, and the
        // loading flag is cleared.
        AppFlow.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error, "));
        assertFalse(FeedFragment.isLoading);

        // Two pages are chosen back to back; the extra 500 ms lets a late answer for the first
        // arrive, and the list must still hold only the second page's videos.
        activity.onPageSelected("146505212039213", "UNILAD");
        activity.onPageSelected("102308909857388", "Sport Moments");
        AppFlow.waitFor(() -> VideoAdapter.videos != null && titles().contains("Last minute goal"));
        long answered = System.currentTimeMillis() + 500;
        AppFlow.waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(Arrays.asList("Last minute goal", "Slam dunk"), titles());
    }

    @Test
    public void theSavedPageWinsElseTheCountryPicksThePage() throws IOException {
        // The saved page wins over the stored country; that page has no videos, so the no_videos
        // toast shows and the list is empty.
        app.getSharedPreferences("country_pref", 0).edit().putString("country", "Germany").commit();
        savePage("333000333000333,Quiet Corner,");
        MainActivity quiet = AppFlow.loggedIn();
        AppFlow.waitFor(() -> list(quiet).getAdapter() != null);
        assertEquals("Quiet Corner", quiet.getTitle().toString());
        assertEquals(AppFlow.text(R.string.no_videos), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(quiet).getCount());

        // Without a saved page the country chooses: Germany leads to UNILAD's four videos, and the
        // code TH leads to a page with five.
        app.deleteFile("default_page.txt");
        AppFlow.freshStart();
        MainActivity germany = AppFlow.loggedIn();
        AppFlow.waitFor(() -> list(germany).getCount() == 4);
        assertEquals("UNILAD", germany.getTitle().toString());
        assertEquals("Amazing rescue", titles().get(0));

        app.getSharedPreferences("country_pref", 0).edit().putString("country", "TH").commit();
        AppFlow.freshStart();
        MainActivity thailand = AppFlow.loggedIn();
        AppFlow.waitFor(() -> list(thailand).getCount() == 5);
        assertEquals("YouLike (\u0e04\u0e25\u0e34\u0e1b\u0e40\u0e14\u0e47\u0e14)", thailand.getTitle().toString());

        // Location granted but none known, and no SIM country: the country is unknown.
        app.getSharedPreferences("country_pref", 0).edit().clear().commit();
        AppFlow.freshStart();
        // Launching with location granted, then granting the permission in the app before login,
        // leaves no known location and no SIM country, so the plain title shows.
        MainActivity unknown = AppFlow.launch(PackageManager.PERMISSION_GRANTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        unknown.findViewById(R.id.login_button).performClick();
        AppFlow.waitFor(() -> list(unknown) != null && list(unknown).getCount() == 5);
        assertEquals("YouLike", unknown.getTitle().toString());
    }

    @Test
    public void timeAgoNamesEachRangeAndReadsTheDateAsUtc() {
        // Boundaries traced: 59 minutes stays in minutes, 60 and 114 both give about 1 hour, 1440
        // and 2529 both give 1 day, 2880 gives 2 days, 43200 gives 1 month, and 525600 gives about
        // 1 years.
        long[] minutes = {0, 1, 59, 60, 114, 120, 1439, 1440, 2529, 2880, 43199, 43200, 86399, 86400, 525599, 525600};
        String[] expected = {"just now", "about 1 minutes ago", "about 59 minutes ago", "about 1 hour ago",
            "about 1 hour ago", "about 2 hours ago", "about 23 hours ago", "1 day ago", "1 day ago",
            "about 2 days ago", "about 29 days ago", "about 1 month ago", "about 1 month ago",
            "about 2 months ago", "about 12 months ago", "about 1 years ago"};
        for (int i = 0; i < minutes.length; i++) {
            Date then = new Date(System.currentTimeMillis() - minutes[i] * 60000);
            assertEquals(minutes[i] + " min", expected[i], VideoAdapter.formatTimeAgo(then, app));
        }
        // The default zone is JVM-wide, so it is restored in finally; under Bangkok time the +0000
        // string must still parse to the UTC instant.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Bangkok"));
            assertEquals(1462615200000L, new VideoAdapter(new ArrayList<VideoInfo>())
                    .parseDate("2016-05-07T10:00:00+0000").getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void likesFromAThousandShowInThousandsAndAnEmptyTitleHidesItsStrip() {
        ArrayList<VideoInfo> videos = new ArrayList<>();
        String thumb = "https://scontent.xx.fbcdn.net/p/64x36/video_1.png";
        // Arguments include title, thumbnail, description, date, comments and likes: the first has
        // an empty title, 0 comments and 999 likes, the second 7 comments and 1000 likes.
        videos.add(new VideoInfo("", "", thumb, "d", "", "", "2016-05-07T10:00:00", "0", "999", "", ""));
        videos.add(new VideoInfo("Clip", "", thumb, "d", "", "", "2016-05-07T10:00:00", "7", "1000", "", ""));
        for (VideoInfo video : videos) {
            video.setPage(1);
        }
        // Rows are built straight from the adapter's getView, with no layout pass; 999 stays as is
        // while 1000 becomes "1.0 k".
        RecyclerView list = new RecyclerView(app, null);
        list.setAdapter(new VideoAdapter(videos));
        View untitled = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, untitled.findViewById(R.id.title_background).getVisibility());
        assertEquals("999", AppFlow.text(untitled, R.id.like_count_for_videos));
        assertEquals(AppFlow.text(R.string.no_comments), AppFlow.text(untitled, R.id.view_comment_button));
        View titled = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, titled.findViewById(R.id.title_background).getVisibility());
        assertEquals("1.0 k", AppFlow.text(titled, R.id.like_count_for_videos));
        assertEquals("View 7 comments", AppFlow.text(titled, R.id.view_comment_button));
    }
}
