/*
 * Robolectric tests of the navigation drawer and the back key. Each test logs in, waits for the
 * feed to finish, and taps drawer items found by their title. The tests check that settings list
 * three preferences and that ticking the first one changes what the Videos request returns. They
 * check that rate opens the store link, and that logout is refused while the static
 * FeedFragment.isLoading is set, otherwise asks first and removes the tabs. They also check that
 * back closes the drawer before a two-press exit.
 */
package hd.video.downloader.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;

import hd.video.downloader.facebook.activities.MainActivity;
import hd.video.downloader.facebook.activities.SettingsActivity;
import hd.video.downloader.facebook.fragments.FeedFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's settings, rate and logout, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {
    /**
     * The logged-in main screen, set up before each test.
     */
    private MainActivity activity;

    @Before
    public void start() {
        AppFlow.freshStart();
        activity = AppFlow.loggedIn();
        // Waiting for the first feed load keeps it from still running when a test begins.
        AppFlow.waitFor(() -> !FeedFragment.isLoading);
    }

    private DrawerLayout drawer() {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /** Opens the drawer with the toolbar's button, unless it is open, and taps the item with the given title. */
    private void tapDrawerItem(int title) {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's drawer button is the child with a content description. It is clicked
            // only while the drawer is closed, so a second tap does not close it.
            if (toolbar.getChildAt(i).getContentDescription() != null && !drawer().isDrawerOpen(Gravity.START)) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(drawer().isDrawerOpen(Gravity.START));
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        for (int i = 0; i < navigation.getChildCount(); i++) {
            View row = navigation.getChildAt(i);
            // Items are matched by their shown title against the string resource.
            if (row instanceof TextView && ((TextView) row).getText().toString().equals(AppFlow.text(title))) {
                row.performClick();
                return;
            }
        }
        // Failing with the title's text shows which item was missing.
        throw new AssertionError("no drawer item " + AppFlow.text(title));
    }

    @Test
    public void settingsAreShownSavedAndUsed() {
        tapDrawerItem(R.string.title_activity_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        CheckBoxPreference hdThumbnails = (CheckBoxPreference) fragment.findPreference("HDThumbnails");
        assertFalse(hdThumbnails.isChecked());
        // Clicking position 0 ticks HDThumbnails, and the setting is saved to the default shared
        // preferences.
        list.performItemClick(null, 0, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("HDThumbnails", false));

        // used by the Videos request: the thumbnails' sizes come with each video
        activity.onPageSelected("555000555000555", "Clips Daily");
        AppFlow.waitFor(() -> !FeedFragment.isLoading);
        AppFlow.layout(activity);
        ListView videos = (ListView) activity.findViewById(R.id.FeedsRecyclerView);
        videos.getChildAt(0).performClick();
        // Selecting a page reloads Videos with that setting, and a tapped row then passes its
        // thumbnail width, here "1280", in its intent.
        assertEquals("1280", shadowOf(activity).getNextStartedActivity().getStringExtra("width"));
    }

    @Test
    public void rateOpensTheStorePage() {
        tapDrawerItem(R.string.rate);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=hd.video.downloader.facebook.youlikeclips", intent.getDataString());
    }

    @Test
    public void logoutIsRefusedWhileLoadingElseConfirmed() {
        // The flag is static, so it is set directly here and reset below so that later steps and
        // tests see it false.
        FeedFragment.isLoading = true;
        tapDrawerItem(R.string.menu_logout);
        assertEquals(AppFlow.text(R.string.logout_warning), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        FeedFragment.isLoading = false;

        tapDrawerItem(R.string.menu_logout);
        // Cancelling keeps the token and the profile header.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotNull(AccessToken.getCurrentAccessToken());
        assertNotNull(activity.findViewById(R.id.profileName));

        tapDrawerItem(R.string.menu_logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AccessToken.getCurrentAccessToken());
        // Confirming clears the token, brings back the login button, and removes all three tab
        // fragments, looked up by the pager's switcher tags.
        assertNotNull(activity.findViewById(R.id.login_button));
        for (int tab = 0; tab < 3; tab++) {
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab));
        }

        // logging in again brings new tab fragments into the new pager
        activity.findViewById(R.id.login_button).performClick();
        AppFlow.waitFor(() -> activity.findViewById(R.id.FeedsRecyclerView) != null);
        // A new login fills the new pager with three pages again.
        assertEquals(3, activity.viewPager.getChildCount());
    }

    @Test
    public void backClosesTheDrawerThenLeavesOnASecondPressWithinTwoSeconds() {
        drawer().openDrawer(Gravity.START);
        // The first press only closes the open drawer.
        activity.onBackPressed();
        assertFalse(drawer().isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        TextView snackbar = (TextView) activity.findViewById(R.id.snackbar_text);
        // With the drawer closed, a press shows the press-again snackbar and starts a two-second
        // window.
        assertEquals(AppFlow.text(R.string.please_press_back_again), snackbar.getText().toString());
        // Letting 2.1 seconds pass ends the window, so the next press only starts it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A press within the window finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
