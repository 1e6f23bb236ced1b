/*
 * Snackbars here are not queued, so several can show at once, unlike the library, which shows one
 * at a time.
 */
package android.support.design.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the design library's Snackbar: a TextView (id snackbar_text) shown at the bottom,
 * over the activity's content, for the given length of time.
 */
public final class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final ViewGroup content;
    private final TextView view;
    private final int duration;

    private Snackbar(View anchor, CharSequence text, int duration) {
        content = (ViewGroup) anchor.getRootView().findViewById(android.R.id.content);
        view = new TextView(anchor.getContext());
        view.setId(anchor.getResources().getIdentifier("snackbar_text", "id", anchor.getContext().getPackageName()));
        view.setText(text);
        view.setTextColor(0xffffffff);
        view.setBackgroundColor(0xff323232);
        int padding = (int) (14 * anchor.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        this.duration = duration;
    }

    public static Snackbar make(View anchor, CharSequence text, int duration) {
        return new Snackbar(anchor, text, duration);
    }

    public View getView() {
        return view;
    }

    public void show() {
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(view);
            }
        }, duration == LENGTH_LONG ? 2750 : 1500);
    }
}
