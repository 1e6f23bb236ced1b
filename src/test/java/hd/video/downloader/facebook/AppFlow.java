package hd.video.downloader.facebook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;

import graphserver.GraphServer;

import hd.video.downloader.facebook.activities.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app from its start as a user does, with the Graph replacement answering. */
final class AppFlow {

    private AppFlow() {
    }

    /** Signed out, with the replacement's data as shipped. */
    static void freshStart() {
        GraphServer.start();
        GraphServer.reset();
        AccessToken.setCurrentAccessToken(null);
    }

    /** Runs the main looper until the condition holds, while the network answers. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** As waitFor, letting 200 ms pass each round: Picasso hands pictures over in batches 200 ms apart. */
    static void waitForPictures(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** Launches the app and answers its location request. */
    static MainActivity launch(int locationGrant) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        activity.onRequestPermissionsResult(5555, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{locationGrant});
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Launches the app, logs in with the login button and waits for the main screen's lists. */
    static MainActivity loggedIn() {
        MainActivity activity = launch(PackageManager.PERMISSION_GRANTED);
        activity.findViewById(R.id.login_button).performClick();
        waitFor(() -> activity.viewPager != null && activity.tabLayout != null);
        layout(activity);
        return activity;
    }

    /** Lays the screen out at 480x800 px, as a phone shows it. */
    static void layout(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
