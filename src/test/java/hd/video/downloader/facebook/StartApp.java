/*
 * Runs the launched app once under Robolectric with native graphics, so the screen can be both
 * read and drawn. It starts GraphServer, builds whatever activity the manifest's launch intent
 * names, answers its location request, and drains the main looper so posted UI work has landed.
 * Only then is the decor view measured and laid out at a fixed 480 by 800 pixels. The same
 * laid-out view feeds both the printed texts and the PNG.
 */
package hd.video.downloader.facebook;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import graphserver.GraphServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): brings the Graph replacement up, launches the manifest's
 * launcher activity as Android does, answers its location request as a user tapping Allow, then
 * prints the texts on the screen and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, because setup() already runs onCreate through
        // onResume.
        GraphServer.start();
        // Asks the package manager for the MAIN/LAUNCHER intent of this package; with no launcher
        // declared this is null and the next lines stop with a NullPointerException.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() drives create, start, resume; visible() attaches the window so the decor view
        // can be drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // 5555 is the request code MainActivity uses for location (StartTest asserts it); the
        // result is delivered directly, with no permission dialog.
        activity.onRequestPermissionsResult(5555, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // EXACTLY specs force the size regardless of the window, and layout at 0,0 gives the same
        // bounds, so draw fills the whole bitmap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        System.out.println("=== screen texts ===");
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screen written to target/screen.png ===");
    }

    /**
     * Walks the tree depth-first in child order, stopping at any view not shown (itself or an
     * ancestor hidden or detached) so hidden subtrees print nothing; every non-empty TextView,
     * subclasses such as buttons included, prints one line.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
