/*
 * Shows the app's general preferences in a single fragment built from the same preference resource
 * MainActivity uses for defaults. onCreate enables the up arrow and replaces the content area with
 * GeneralPreferenceFragment, and that fragment finishes the activity when the home item is
 * pressed. isValidFragment limits which fragment class names the activity may host. onIsMultiPane
 * turns on the two-pane layout only for extra-large screens. A shared listener can copy a
 * preference's new value into its summary.
 */
package hd.video.downloader.facebook.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.MenuItem;

import hd.video.downloader.facebook.R;

public class SettingsActivity extends AppCompatPreferenceActivity {
    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
   public static Preference.OnPreferenceChangeListener summaryUpdater = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {

            // Any value type is shown through toString, and returning true lets the new value be
            // saved.
            String stringValue = value.toString();
            preference.setSummary(stringValue);
            Log.i("value : ", stringValue);
            return true;
        }
    };

    /**
     * Helper method to determine if the device has an extra-large screen.
     */
    private static boolean isXLargeScreen(Context context) {
        // Masks out the size bits of screenLayout; XLARGE is the largest size constant, so the
        // comparison holds only for extra-large screens.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only these two class names are accepted, so the activity refuses to host any other
        // fragment named to it.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();

        // replace puts a single general fragment into the content area.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new GeneralPreferenceFragment())
                .commit();
    }

    @Override
    public boolean onIsMultiPane() {
        return isXLargeScreen(this);
    }

    /**
     * This fragment shows general preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);
            // Needed for this fragment to receive the home item in onOptionsItemSelected.
            setHasOptionsMenu(true);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            // The up arrow closes the settings screen, and the item is still passed on to the
            // superclass.
            if (id == android.R.id.home) {
                getActivity().finish();
            }
            return super.onOptionsItemSelected(item);
        }
    }
}
