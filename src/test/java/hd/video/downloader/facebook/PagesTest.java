/*
 * Robolectric tests of the favorites, search and liked-pages tabs. Each test starts signed out,
 * with a new default EventBus and without the saved favorites list or default page. It then logs
 * in and drives the tabs by clicking them and waiting until a list shows the expected row count. A
 * tap on a page opens its videos in tab 0. A long press or a search result opens a dialog whose
 * two buttons remove, add, watch or set the default, depending on the list. Closing and
 * relaunching checks what the app's files kept.
 */
package hd.video.downloader.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hd.video.downloader.facebook.activities.MainActivity;
import hd.video.downloader.facebook.fragments.FeedFragment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Favorite pages, page search and liked pages. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * The favorites order when no list is saved and no country is stored, and also for the country
     * value "tha".
     */
    private static final List<String> THAI = Arrays.asList("YouLike", "Cooking Corner", "UNILAD", "Sport Moments");

    @Before
    public void start() throws ReflectiveOperationException {
        AppFlow.freshStart();
        // A new EventBus: the one before still holds the favorites tabs of earlier tests.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // data.txt holds the saved favorites and default_page.txt the default page. Deleting both
        // makes each test start from the defaults.
        RuntimeEnvironment.getApplication().deleteFile("data.txt");
        RuntimeEnvironment.getApplication().deleteFile("default_page.txt");
    }

    @Test
    public void favoritesListTheDefaultsATapShowsVideosALongPressRemovesOrSetsTheDefault() {
        MainActivity activity = AppFlow.loggedIn();
        ListView list = tab(activity, 1, R.id.favoritePagesRecyclerView, 4);
        assertEquals(THAI, names(list));
        // A tap switches to the Videos tab and titles the screen with that page.
        row(list, "UNILAD").performClick();
        assertVideosOf(activity, "UNILAD", "Amazing rescue");

        list = tab(activity, 1, R.id.favoritePagesRecyclerView, 4);
        // Consumed: lifting the finger after a long press then runs no click.
        assertTrue(row(list, "YouLike").performLongClick());
        // On a favorite, the positive button removes it from the list.
        button(AlertDialog.BUTTON_POSITIVE);
        AppFlow.layout(activity);
        assertEquals(THAI.subList(1, 4), names(list));
        row(list, "Cooking Corner").performLongClick();
        button(AlertDialog.BUTTON_NEGATIVE);
        // The negative button makes it the default page and says so in a toast.
        assertEquals("Cooking Corner " + AppFlow.text(R.string.successful2), ShadowToast.getTextOfLatestToast());

        close(activity);
        MainActivity again = relaunch();
        assertEquals("Cooking Corner", again.getTitle().toString());
        // After leaving and relaunching, the default page is the title and the removed page stays
        // out, which leaves 3 rows.
        assertEquals(THAI.subList(1, 4), names(tab(again, 1, R.id.favoritePagesRecyclerView, 3)));
    }

    @Test
    public void searchListsMatchingPagesToWatchOrAddFirstToTheFavorites() {
        MainActivity activity = AppFlow.loggedIn();
        // The query "clips" gives 2 results, each shown with its category and formatted likes.
        ListView results = search(activity, "clips", 2);
        View first = results.getChildAt(0);
        assertEquals("Clips Daily", AppFlow.text(first, R.id.searched_page_name));
        assertEquals("Video Creator", AppFlow.text(first, R.id.searched_page_category));
        assertEquals("98,765", AppFlow.text(first, R.id.searched_page_likes));
        assertEquals("Funny Clips", AppFlow.text(results.getChildAt(1), R.id.searched_page_name));
        ImageView picture = (ImageView) first.findViewById(R.id.searched_page_pic);
        // Pictures load through Picasso, so the wait lets its delivery batches pass.
        AppFlow.waitForPictures(() -> picture.getDrawable() != null);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        results.performItemClick(first, 0, 0);
        button(AlertDialog.BUTTON_POSITIVE);
        // In search, the positive button closes the dialog and shows that page's videos.
        assertFalse(search.isShowing());
        assertVideosOf(activity, "Clips Daily", "Clip 1");

        results = search(activity, "funny", 1);
        results.performItemClick(results.getChildAt(0), 0, 0);
        button(AlertDialog.BUTTON_NEGATIVE);
        ListView list = tab(activity, 1, R.id.favoritePagesRecyclerView, 5);
        // The negative button adds the result at the top of the favorites, which makes 5.
        assertEquals("Funny Clips", names(list).get(0));
    }

    @Test
    public void likedPagesPageOnScrollEndWithASnackbarAndOpenOrAddAPage() {
        MainActivity activity = AppFlow.loggedIn();
        // Liked pages come 25 at a time. Selecting the last one loads the rest, 30 in all, and
        // selecting the new last one shows the no-more-pages snackbar.
        ListView list = tab(activity, 2, R.id.likedPagesRecyclerView, 25);
        assertEquals("YouLike", names(list).get(0));
        list.setSelection(24);
        AppFlow.layout(activity);
        AppFlow.waitFor(() -> list.getCount() == 30);
        list.setSelection(29);
        AppFlow.layout(activity);
        TextView snackbar = (TextView) activity.findViewById(R.id.snackbar_text);
        assertEquals(AppFlow.text(R.string.no_more_pages), snackbar.getText().toString());

        list.setSelection(0);
        AppFlow.layout(activity);
        row(list, "Clips Daily").performClick();
        assertVideosOf(activity, "Clips Daily", "Clip 1");

        tab(activity, 2, R.id.likedPagesRecyclerView, 30);
        assertTrue(row(list, "Quiet Corner").performLongClick());
        // On a liked page, the positive button adds it to the top of the favorites.
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(AppFlow.text(R.string.successful), ShadowToast.getTextOfLatestToast());
        ListView favorites = tab(activity, 1, R.id.favoritePagesRecyclerView, 5);
        assertEquals("Quiet Corner", names(favorites).get(0));

        tab(activity, 2, R.id.likedPagesRecyclerView, 30);
        row(list, "Cooking Corner").performLongClick();
        button(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Cooking Corner " + AppFlow.text(R.string.successful2), ShadowToast.getTextOfLatestToast());
        // The negative button makes it the default, and FeedFragment's static savedPageId then
        // holds that page's id.
        assertEquals("784046145005746", FeedFragment.savedPageId);
    }

    @Test
    public void aSavedListWinsAndAMigratedOrUnknownPageIsDroppedAndNotSavedAgain() throws IOException {
        // Ids are separated by commas with a trailing comma. Ids the server cannot return are
        // dropped, the rest keep their file order, and the saved list replaces the defaults.
        save("data.txt", "999000999000999,1,2,146505212039213,221317851322226,");
        MainActivity activity = AppFlow.loggedIn();
        assertEquals(Arrays.asList("UNILAD", "YouLike"), names(tab(activity, 1, R.id.favoritePagesRecyclerView, 2)));
        close(activity);
        // Closing writes the list back without the dropped ids.
        assertEquals("146505212039213,221317851322226,", read("data.txt"));
    }

    @Test
    public void withoutASavedListTheCountryPicksTheDefaultOrder() throws IOException {
        // With "United States" stored, the defaults come in another order.
        country("United States");
        MainActivity activity = AppFlow.loggedIn();
        assertEquals(Arrays.asList("UNILAD", "Sport Moments", "YouLike", "Cooking Corner"),
                names(tab(activity, 1, R.id.favoritePagesRecyclerView, 4)));
        country("tha");
        // With "tha" stored, a relaunch lists the pages in THAI's order.
        assertEquals(THAI, names(tab(relaunch(), 1, R.id.favoritePagesRecyclerView, 4)));
    }

    @Test
    public void aPageAlreadyInTheFavoritesIsNotAddedTwice() {
        MainActivity activity = AppFlow.loggedIn();
        ListView liked = tab(activity, 2, R.id.likedPagesRecyclerView, 25);
        row(liked, "UNILAD").performLongClick();
        button(AlertDialog.BUTTON_POSITIVE);
        // A page that is already a favorite is not added again, so no success toast appears.
        assertFalse(ShadowToast.showedToast(AppFlow.text(R.string.successful)));
        ListView results = search(activity, "youlike", 1);
        results.performItemClick(results.getChildAt(0), 0, 0);
        button(AlertDialog.BUTTON_NEGATIVE);
        // Adding it again from search also leaves the four favorites unchanged.
        assertEquals(THAI, names(tab(activity, 1, R.id.favoritePagesRecyclerView, 4)));
    }

    /** Pauses, stops and destroys the activity, as leaving the app does. */
    private static void close(MainActivity activity) {
        // Runs the activity's pause, stop and destroy callbacks in that order. The saved files are
        // read after this.
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    private static MainActivity relaunch() {
        MainActivity activity = AppFlow.launch(PackageManager.PERMISSION_GRANTED);
        // Waits only for the pager, with no login click, because the earlier login's token is
        // still current.
        AppFlow.waitFor(() -> activity.viewPager != null);
        AppFlow.layout(activity);
        return activity;
    }

    /** Selects a tab by clicking it and waits until its list shows the given number of pages. */
    private static ListView tab(MainActivity activity, int index, int listId, int count) {
        // Tabs are switched by clicking the tab view, as a user does.
        activity.tabLayout.getChildAt(index).performClick();
        ListView list = (ListView) activity.findViewById(listId);
        AppFlow.waitFor(() -> {
            AppFlow.layout(activity);
            // Checking both the count and the children waits for the adapter's data and for rows
            // to be laid out.
            return list.getCount() == count && list.getChildCount() > 0;
        });
        return list;
    }

    private static ListView search(MainActivity activity, String query, int count) {
        shadowOf(activity).clickMenuItem(R.id.search);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.searchView)).setText(query);
        ListView results = (ListView) dialog.findViewById(R.id.searched_pages_listview);
        // The text set above starts the search, and the wait ends when the results list reaches
        // the expected count.
        AppFlow.waitFor(() -> results.getCount() == count);
        View screen = dialog.getWindow().getDecorView();
        // The dialog is measured with an AT_MOST height so it takes its content's size, then laid
        // out so that the result rows exist.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        screen.layout(0, 0, 480, screen.getMeasuredHeight());
        return results;
    }

    private static void assertVideosOf(MainActivity activity, String page, String firstVideo) {
        // Item 0 is the Videos tab.
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(page, activity.getTitle().toString());
        ListView feed = (ListView) activity.findViewById(R.id.FeedsRecyclerView);
        AppFlow.waitFor(() -> {
            AppFlow.layout(activity);
            return feed.getChildCount() > 0 && firstVideo.equals(AppFlow.text(feed.getChildAt(0), R.id.title));
        });
    }

    private static void button(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // A condition that is always true idles the main looper once, which lets the click's
        // posted work run.
        AppFlow.waitFor(() -> true);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows on screen are read, so names lists the visible pages and not the whole
            // adapter.
            names.add(AppFlow.text(list.getChildAt(i), R.id.page_name));
        }
        return names;
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(AppFlow.text(list.getChildAt(i), R.id.page_name))) {
                return list.getChildAt(i);
            }
        }
        // fail throws, so the null return is never reached.
        fail("no row " + name);
        return null;
    }

    private static void country(String name) {
        // commit writes synchronously, so the value is stored before the next launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("country_pref", Context.MODE_PRIVATE)
                .edit().putString("country", name).commit();
    }

    private static void save(String file, String text) throws IOException {
        try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(String file) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath(file).toPath()),
                StandardCharsets.UTF_8);
    }
}
