package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.s;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the appcompat library's AppCompatActivity (shrunk name f), on the framework
 * Activity: the toolbar becomes the framework action bar.
 */
public class f extends Activity {

    /** getSupportFragmentManager */
    public s e() {
        return new s(getFragmentManager());
    }

    /** setSupportActionBar */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportActionBar */
    public ActionBar f() {
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }
}
