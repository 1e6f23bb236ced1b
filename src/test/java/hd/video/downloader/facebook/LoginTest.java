/*
 * Robolectric tests of sign-in. A click on the login button reaches the main screen with the
 * profile name, the action bar, three titled tabs and a token holding user_likes. A stored token
 * that the Graph replacement does not know leads back to the login screen.
 */
package hd.video.downloader.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.facebook.AccessToken;

import hd.video.downloader.facebook.activities.MainActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login button signs in and the main screen shows the profile, toolbar and tabs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void start() {
        AppFlow.freshStart();
    }

    @Test
    public void loginShowsTheProfileAndTheThreeTabs() {
        MainActivity activity = AppFlow.loggedIn();
        TextView name = (TextView) activity.findViewById(R.id.profileName);
        // The profile name arrives through a request, so the test waits for it instead of reading
        // it at once.
        AppFlow.waitFor(() -> "Sam Standin".equals(name.getText().toString()));
        assertNotNull(activity.getActionBar());
        assertEquals(3, activity.tabLayout.getChildCount());
        assertEquals(AppFlow.text(R.string.videos_tab_title), ((TextView) activity.tabLayout.getChildAt(0)).getText().toString());
        assertEquals(AppFlow.text(R.string.favorite_pages_title), ((TextView) activity.tabLayout.getChildAt(1)).getText().toString());
        assertEquals(AppFlow.text(R.string.liked_pages_title), ((TextView) activity.tabLayout.getChildAt(2)).getText().toString());
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_likes"));
    }

    @Test
    public void aTokenTheServerDoesNotKnowGoesBackToTheLoginScreen() {
        // Sets a token before launch so the app tries it. The server refuses it, and the login
        // button comes back without a profile.
        AccessToken.setCurrentAccessToken(new AccessToken("expired-token", "100000000000001", Collections.<String>emptySet()));
        MainActivity activity = AppFlow.launch(PackageManager.PERMISSION_GRANTED);
        AppFlow.waitFor(() -> activity.findViewById(R.id.login_button) != null);
        assertNull(activity.findViewById(R.id.profileName));
    }
}
