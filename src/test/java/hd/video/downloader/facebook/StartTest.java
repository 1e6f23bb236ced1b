/*
 * Checks MainActivity's first start while signed out. Each test builds the activity, confirms it
 * asked for location with request code 5555, replies granted or denied, and drains the main looper
 * before inspecting the result. A denial stores a fallback country in the country_pref
 * preferences; a grant stores none and shows the login toast. Both paths end on the intro pager
 * with four pages.
 */
package hd.video.downloader.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.facebook.AccessToken;

import hd.video.downloader.facebook.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start asks for location, initialises the SDK and, with no token, shows the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void signedOut() {
        // The current token is global to the SDK, so clearing it before each test keeps one test's
        // login from carrying into the next.
        AccessToken.setCurrentAccessToken(null);
    }

    private MainActivity startWithLocation(int grantResult) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fails fast if the activity asked with any other code, since the reply below would then
        // not reach its handler.
        assertEquals(5555, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(5555, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{grantResult});
        // Runs the tasks the permission handler posted, so preferences, toast and views are
        // settled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void deniedLocationFallsBackToThailandAndShowsTheLoginScreen() {
        MainActivity activity = startWithLocation(PackageManager.PERMISSION_DENIED);
        assertEquals("Thailand", activity.getSharedPreferences("country_pref", Context.MODE_PRIVATE).getString("country", null));

        ViewPager intro = (ViewPager) activity.findViewById(R.id.introViewPager);
        // A child count equal to the adapter count means all four intro pages were instantiated,
        // not only the visible one and its neighbours.
        assertEquals(4, intro.getAdapter().getCount());
        assertEquals(4, intro.getChildCount());

        activity.findViewById(R.id.info_button).performClick();
        // The info button opens an AlertDialog; its message sits in the platform's
        // android.R.id.message view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.info_dialog),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void grantedLocationStoresNoCountryAndShowsTheLoginScreen() {
        MainActivity activity = startWithLocation(PackageManager.PERMISSION_GRANTED);
        // With location granted no fallback country is written, so the key reads as null.
        assertNull(activity.getSharedPreferences("country_pref", Context.MODE_PRIVATE).getString("country", null));
        assertEquals(activity.getString(R.string.login_facebook), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.introViewPager)).getChildCount());
    }
}
