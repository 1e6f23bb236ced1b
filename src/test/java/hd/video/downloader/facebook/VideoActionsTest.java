/*
 * Drives the Videos tab's per-row actions end to end. Before each test it calls
 * AppFlow.freshStart, empties the values and listeners maps of the FirebaseDatabase instance by
 * reflection, deletes default_page.txt, logs in and waits for the first row. Helpers find a row by
 * adapter position, click it and build VideoPlayerActivity from the intent it started, open a
 * row's popup menu, fill the download dialog, and read requests from the shadow DownloadManager.
 * The tests cover HD link lookup and its cache, player touch, completion and error handling,
 * sharing, download permission and naming, and auto-fit orientation.
 */
package hd.video.downloader.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.VideoView;

import com.google.firebase.database.FirebaseDatabase;

import hd.video.downloader.facebook.activities.MainActivity;
import hd.video.downloader.facebook.activities.VideoPlayerActivity;
import hd.video.downloader.facebook.adapters.VideoAdapter;
import hd.video.downloader.facebook.model.VideoInfo;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Playing, sharing and downloading a video from a row of the Videos tab. */
@RunWith(RobolectricTestRunner.class)
public class VideoActionsTest {
    /**
     * Common prefix of the expected video links; tests append a suffix such as 01_hd.mp4 to form
     * the HD link of a given row.
     */
    private static final String V = "https://video.xx.fbcdn.net/v/221317851322226_7000000000000";
    private MainActivity main;

    @Before
    public void start() throws Exception {
        AppFlow.freshStart();
        // Clearing both maps stops stored data and listeners of the previous test from leaking in;
        // each field must hold a Map or the cast throws ClassCastException.
        for (String name : new String[]{"values", "listeners"}) {
            Field field = FirebaseDatabase.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(FirebaseDatabase.getInstance())).clear();
        }
        RuntimeEnvironment.getApplication().deleteFile("default_page.txt");
        main = AppFlow.loggedIn();
        // row returns null until the first row is laid out, so this waits for the feed to load.
        AppFlow.waitFor(() -> row(0) != null);
    }

    /** The row of the Videos tab at this position (rows: posts 1, 2, 4, 6, 7), scrolled into view. */
    private View row(int position) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.FeedsRecyclerView);
        // Scrolls the row into view, then lays out again so children are rebound before the scan.
        list.setSelection(position);
        AppFlow.layout(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child's tag must be its ViewHolder; a null tag gives NullPointerException. If
            // no child matches after the scroll, null is returned.
            if (((RecyclerView.ViewHolder) list.getChildAt(i).getTag()).getAdapterPosition() == position) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private VideoPlayerActivity play(int position) {
        row(position).performClick();
        // getNextStartedActivity removes the intent it returns, so every play() consumes the next
        // start; the extras of that intent reach the player through the built activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    private static VideoView videoView(VideoPlayerActivity player) {
        return (VideoView) player.findViewById(R.id.video_play_activity_video_view);
    }

    private static String played(VideoPlayerActivity player) {
        // Null until the player has called setVideoURI on its VideoView; playedOnceAnswered waits
        // for that because the link is resolved later.
        return shadowOf(videoView(player)).getVideoURIString();
    }

    private static String playedOnceAnswered(VideoPlayerActivity player) {
        AppFlow.waitFor(() -> played(player) != null);
        return played(player);
    }

    private static String cached(String videoId) {
        // The application's link cache is keyed by video id, not by page and video id together.
        return ((YouLikeApplication) RuntimeEnvironment.getApplication()).getLinkCache().get(videoId);
    }

    private static String sd(int position) {
        // Returns the getHdUrl value of the adapter's static list at that position; tests compare
        // it with what is played or downloaded when no HD source is found.
        return VideoAdapter.videos.get(position).getHdUrl();
    }

    private void menu(int position, int item) {
        row(position).findViewById(R.id.dots_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the popup's listener directly with the item looked up by id, so the menu never
        // has to be shown.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private void download(int position, String name) {
        menu(position, R.id.download);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input_name_edittext)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the dialog's positive button runs before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static DownloadManager.Request enqueued() {
        ShadowDownloadManager manager = downloads();
        AppFlow.waitFor(() -> manager.getRequestCount() > 0);
        // Waits for at least one request and returns the newest, index count minus one; e.g. with
        // two queued it returns index 1.
        return manager.getRequest(manager.getRequestCount() - 1);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void playsTheHdLinkThenFromTheCacheAndTheSdUrlWithHdOff() {
        assertEquals(V + "01_hd.mp4", playedOnceAnswered(play(0)));
        // The first play resolved the HD link and stored it under the video id alone.
        assertEquals(V + "01_hd.mp4", cached("700000000000001"));

        VideoPlayerActivity again = play(0);
        // No waiting here: the link is set at once, served from the cache filled by the first
        // play.
        assertEquals(V + "01_hd.mp4", played(again));
        assertTrue(videoView(again).isPlaying());

        // commit() writes synchronously, so the next play already sees PlayInHD off and plays the
        // listed URL.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("PlayInHD", false).commit();
        assertEquals(sd(0), played(play(0)));
    }

    /**
     * Collects VideoErrorEvent posts from EventBus; registered only inside the try and
     * unregistered in finally so it cannot outlive the test.
     */
    public static class Errors {
        final List<VideoErrorEvent> events = new ArrayList<>();

        @Subscribe
        public void on(VideoErrorEvent event) {
            events.add(event);
        }
    }

    private static void touch(VideoPlayerActivity player) {
        // A single ACTION_DOWN at (10,10) on the touch overlay; the same event pauses a playing
        // video and resumes a paused one.
        player.findViewById(R.id.touch_listener_view).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void touchPausesAndResumesReplayRestartsAndAnErrorRetriesHdOnceThenCloses() {
        VideoPlayerActivity player = play(0);
        VideoView video = videoView(player);
        playedOnceAnswered(player);
        touch(player);
        assertFalse(video.isPlaying());
        touch(player);
        assertTrue(video.isPlaying());

        // Completion hides the VideoView and shows the replay button; replay swaps them back and
        // restarts playback.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        View replay = player.findViewById(R.id.replay_button);
        assertEquals(View.VISIBLE, replay.getVisibility());
        assertEquals(View.GONE, video.getVisibility());
        replay.performClick();
        assertEquals(View.GONE, replay.getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(video.isPlaying());

        Errors errors = new Errors();
        EventBus.getDefault().register(errors);
        try {
            touch(player);
            // The first error retries the HD link: playback resumes, the activity keeps running
            // and no event is posted. The second error finishes the player and posts one event
            // whose ids come from this row.
            shadowOf(video).getOnErrorListener().onError(null, 1, 0);
            AppFlow.waitFor(video::isPlaying);
            assertFalse(player.isFinishing());
            assertTrue(errors.events.isEmpty());
            shadowOf(video).getOnErrorListener().onError(null, 1, 0);
            AppFlow.waitFor(player::isFinishing);
            assertEquals("221317851322226", errors.events.get(0).pageId);
            assertEquals("700000000000001", errors.events.get(0).videoId);
        } finally {
            EventBus.getDefault().unregister(errors);
        }
    }

    @Test
    public void shareOpensAChooserWithTheVideosLink() {
        menu(0, R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent; its EXTRA_TEXT is a page link built from the page id
        // and video id.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.facebook.com/221317851322226/videos/700000000000001", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadAsksForStorageThenEnqueuesTheHdLinkUnderTheCleanedName() {
        download(0, "My clip!");
        // Without storage permission the download first asks with request code 0; the enqueue only
        // happens after the granted result is delivered.
        assertEquals(0, shadowOf(main).getLastRequestedPermission().requestCode);
        grantStorage();
        main.onRequestPermissionsResult(0, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        DownloadManager.Request request = enqueued();
        assertEquals(V + "01_hd.mp4", shadowOf(request).getUri().toString());
        // The typed name "My clip!" loses its space and punctuation, giving "Myclip", which is
        // also the .mp4 file name.
        assertEquals("Myclip", shadowOf(request).getTitle().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/YouLike HD/Myclip.mp4"));
        assertEquals(AppFlow.text(R.string.downloading), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hdSrcIsReadInBothFormsAndACachedNullGivesTheSdUrl() {
        // Row 4 carries its HD source in the other form, and an empty name makes the title fall
        // back to page id and video id joined by an underscore.
        assertEquals(V + "04_hd.mp4", playedOnceAnswered(play(4)));
        grantStorage();
        download(4, "");
        DownloadManager.Request request = enqueued();
        assertEquals(V + "04_hd.mp4", shadowOf(request).getUri().toString());
        assertEquals("221317851322226_700000000000007", shadowOf(request).getTitle().toString());

        assertEquals(sd(1), playedOnceAnswered(play(1)));
        // When no HD link is found the cache holds the string "null", and the next play uses the
        // listed URL at once without waiting.
        assertEquals("null", cached("700000000000002"));
        assertEquals(sd(1), played(play(1)));
        download(1, "");
        // The earlier download of row 4 makes this the second request.
        assertEquals(2, downloads().getRequestCount());
        assertEquals(sd(1), shadowOf(enqueued()).getUri().toString());
    }

    @Test
    public void anSdSrcBeforeHdSrcOrAPageNotFoundGivesTheSdUrlToPlayAndDownload() {
        grantStorage();
        // Both ids are fed in by hand with an empty parent_id; the player and startDownload must
        // each end up with the listed sd link.
        for (String id : new String[]{"444000444000444_610000000000003", "444000444000444_610000000000009"}) {
            String sd = "https://video.xx.fbcdn.net/v/sd_" + id + ".mp4";
            Intent intent = new Intent(main, VideoPlayerActivity.class).putExtra("url", sd).putExtra("parent_id", "").putExtra("child_id", id);
            assertEquals(sd, playedOnceAnswered(Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get()));
            new VideoAdapter(VideoAdapter.videos).startDownload(main, new VideoInfo("", sd, "", "", id, "", "", "", "", "", ""), "clip");
            // Waits until the newest request carries this id's link, since the first loop pass
            // already left one request queued.
            AppFlow.waitFor(() -> downloads().getRequestCount() > 0 && sd.equals(shadowOf(enqueued()).getUri().toString()));
        }
        // For this id nothing is cached at all, unlike the string "null" stored for row 1.
        assertEquals(null, cached("610000000000009"));
    }

    @Test
    public void deniedStorageAndTooLittleSpaceOnlyShowAToast() {
        download(0, "");
        // AppFlow answers the location request directly, so Android already cancelled this one.
        ShadowToast.reset();
        // A denied storage result only shows the storage_permission_denied toast.
        main.onRequestPermissionsResult(0, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(AppFlow.text(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());

        // Pointing external storage at /proc gives the download too little room, so it shows
        // cannot_download and enqueues nothing.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/proc"));
        grantStorage();
        download(0, "");
        assertEquals(AppFlow.text(R.string.cannot_download), ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void autoFitPicksLandscapeForAWideVideoAndPortraitOtherwise() {
        // With AutoFitScreen on, the player sets orientation once the video's size is known: row 0
        // is wide and gives landscape, row 3 gives portrait.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("AutoFitScreen", true).commit();
        VideoPlayerActivity wide = play(0);
        AppFlow.waitForPictures(() -> wide.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, wide.getRequestedOrientation());
        VideoPlayerActivity tall = play(3);
        AppFlow.waitForPictures(() -> tall.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tall.getRequestedOrientation());
    }
}
