package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Stand-in for the appcompat library's AppCompatDelegate, on the framework: content goes to the
 * activity's window, the action bar is the framework's, and the lifecycle calls need no work here.
 */
public class AppCompatDelegate {
    private final Activity activity;

    private AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    public static AppCompatDelegate create(Activity activity, Object callback) {
        return new AppCompatDelegate(activity);
    }

    /** getSupportActionBar */
    public ActionBar a() {
        return activity.getActionBar() == null ? null : new ActionBar(activity.getActionBar());
    }

    /** addContentView */
    public void b(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().addContentView(view, params);
    }

    /** getMenuInflater */
    public MenuInflater b() {
        return new MenuInflater(activity);
    }

    /** invalidateOptionsMenu */
    public void f() {
        activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** installViewFactory */
    public void i() {
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onDestroy */
    public void g() {
    }

    /** onPostCreate */
    public void b(Bundle savedInstanceState) {
    }

    /** onPostResume */
    public void e() {
    }

    /** onStop */
    public void d() {
    }

    public void setTitle(CharSequence title) {
        if (activity.getActionBar() != null) {
            activity.getActionBar().setTitle(title);
        }
    }

    /** setContentView */
    public void b(int layoutResId) {
        activity.getWindow().setContentView(layoutResId);
    }

    public void setContentView(View view) {
        activity.getWindow().setContentView(view);
    }

    /** setContentView */
    public void a(View view, ViewGroup.LayoutParams params) {
        activity.getWindow().setContentView(view, params);
    }
}
