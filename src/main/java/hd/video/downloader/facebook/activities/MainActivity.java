/*
 * Drives the main screen around a signed-in account. On creation it may first ask for fine
 * location, then initializes the Facebook SDK and, once that is ready, posts loadProfile onto the
 * main thread. loadProfile either swaps in the login layout when no access token exists, or
 * fetches name, picture and cover from the Graph API, fills the drawer header, loads a banner ad
 * and only then binds the views and builds the tabbed pager and drawer. Fragments talk back
 * through static callbacks installed by setCallback and setPermissionCallback, and Graph failures
 * are sorted into login problems or network errors by a ping-based reachability check.
 */
package hd.video.downloader.facebook.activities;

import cz.msebera.android.httpclient.Header;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.auth.FirebaseAuth;

import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.YouLikeApplication;
import hd.video.downloader.facebook.adapters.MainPagerAdapter2;
import hd.video.downloader.facebook.fragments.FavoritePagesFragment;
import hd.video.downloader.facebook.fragments.FeedFragment;
import hd.video.downloader.facebook.fragments.LikedPagesFragment;
import hd.video.downloader.facebook.fragments.LoginFragment;
import hd.video.downloader.facebook.customs.CircleTransform;
import hd.video.downloader.facebook.services.GraphApiClient;
import hd.video.downloader.facebook.services.GraphCallback;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Acts as the listener for drawer items, favorite and liked page events, and login success, so
 * fragments can call straight into the activity.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, FavoritePagesFragment.ActionListener, LikedPagesFragment.LikedPageListener, LoginFragment.LoginSuccessListener {

    /**
     * Static so other classes can reach it; it is recreated on every onCreate, and
     * onActivityResult forwards every result to it, so it must exist before any result arrives.
     */
    public static CallbackManager callbackManager;
    /**
     * Called without a null check by onPageSelected and the refresh menu item, so setCallback must
     * run before either can happen.
     */
    private static MainActivityCallback callback;
    /**
     * Invoked only when the request with code 0 is granted; a denial shows a toast instead.
     */
    public static PermissionCallback permissionCallback;
    MainPagerAdapter2 pagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    Toolbar toolbar;
    GraphApiClient httpClient;
    FragmentTransaction fragmentTransaction;
    RequestParams requestParams;
    LoginFragment loginFragment;
    NavigationView navigationView;
    /**
     * True during the two-second window after a first back press, when a second press leaves the
     * activity.
     */
    boolean exitPending = false;
    /**
     * Set through setSearchListener; the search menu item calls showSearchDialog on it.
     */
    private FavoritePagesFragment searchListener;
    /**
     * Created with the activity on the main thread, so runnables posted from the SDK init callback
     * run on the UI thread.
     */
    private Handler handler = new Handler();

    public static void setCallback(MainActivityCallback callback) {
        MainActivity.callback = callback;
    }

    public static void setPermissionCallback(PermissionCallback callback) {
        MainActivity.permissionCallback = callback;
    }

    /**
     * Replaces the whole content view with the login container and adds a fresh LoginFragment on
     * each call; when login completes, loadProfile runs again to fetch the profile and build the
     * main UI.
     */
    private void showLogin() {
        Log.i("goto_login", "entered");
        setContentView(R.layout.login_container);
        loginFragment = LoginFragment.newInstance();
        loginFragment.setOnLoginCompleteListener(new LoginFragment.OnLoginCompleteListener() {
            @Override
            public void onLoginComplete() {
                loadProfile();
            }
        });

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.login_container, loginFragment);
        fragmentTransaction.commit();
    }

    public void setSearchListener(FavoritePagesFragment listener) {
        searchListener = listener;
    }

    /**
     * Forwards the chosen page straight to the static callback.
     */
    @Override
    public void onPageSelected(String pageId, String pageName) {
        callback.onResult(pageId, pageName);
    }

    /**
     * Returns true for every item, so the tapped item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.rate) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=hd.video.downloader.facebook.youlikeclips"));
            startActivity(i);
        } else if (id == R.id.logout) {
            // Logout is only offered while neither the feed nor the liked pages are loading;
            // otherwise a toast explains why it is refused.
            if (!FeedFragment.isLoading && !LikedPagesFragment.isLoading) {
                android.support.v7.app.AlertDialog.Builder mBuilder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
                mBuilder.setTitle(getResources().getString(R.string.menu_logout));
                mBuilder.setIcon(R.mipmap.ic_launcher);
                mBuilder.setCancelable(true);
                mBuilder.setMessage(getResources().getString(R.string.logout_dialog));

                mBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Order matters: the session is ended first, then the pager's fragments
                        // are refreshed, and only then is the login layout swapped in.
                        com.facebook.login.LoginManager.getInstance().logOut();
                        // clear list of pages
                        pagerAdapter.refreshFragments();
                        // back to the login screen
                        showLogin();
                    }
                });
                mBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                mBuilder.show();
            } else
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.logout_warning), Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    /**
     * Builds new request params on each call. A missing token sends the user to login; otherwise
     * one Graph request asks for the name, a large picture and the cover.
     */
    public void loadProfile() {
        requestParams = new RequestParams();
        Log.i("access token checked ", String.valueOf(AccessToken.getCurrentAccessToken()));
        if (AccessToken.getCurrentAccessToken() == null) {
            Log.i("checkAccessToken", "entered");
            Toast.makeText(this, getResources().getString(R.string.login_facebook), Toast.LENGTH_SHORT).show();
            showLogin();
        } else {
            requestParams.put("access_token", AccessToken.getCurrentAccessToken().getToken());
            httpClient = GraphApiClient.getInstance();
            httpClient.fetchVideo(getApplicationContext(), "https://graph.facebook.com/me?fields=name,picture.type(large),cover", requestParams, new GraphCallback() {

                @Override
                public void onSuccess(int i, Header[] headers, JSONObject response) {

                    try {
                        // Each field is optional and each target view is looked up at the time it
                        // is needed. A parsing exception is logged, but the ad and UI setup below
                        // still run because they sit outside the try.
                        if (response.has("name")) {
                            TextView userName = (TextView) findViewById(R.id.profileName);
                            if (userName != null) {
                                userName.setText(response.getString("name"));
                            }
                        }
                        if (response.has("picture")) {
                            Picasso.with(MainActivity.this)
                                    .load(response.getJSONObject("picture").getJSONObject("data").getString("url"))
                                    .transform(new CircleTransform())
                                    .into((ImageView) findViewById(R.id.profileImage));
                        }
                        if (response.has("cover")) {
                            Picasso.with(MainActivity.this)
                                    .load(response.getJSONObject("cover").getString("source"))
                                    .resize(640, 360)
                                    .centerCrop()
                                    .into((ImageView) findViewById(R.id.coverImage));
                        }
                        // Notifies the application of a sign-in only when a Firebase user is
                        // already present.
                        if (FirebaseAuth.getInstance().getCurrentUser() != null)
                            ((YouLikeApplication) getApplication()).onUserSignedIn();

                    } catch (Exception e) {
                        Log.e("error with nav view :", e.getMessage());
                    }
                    // The ad request and the view setup happen only on this success path, so a
                    // failed fetch leaves the pager and drawer unbuilt.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    AdView adView = (AdView) findViewById(R.id.adView);
                    if (adView != null) {
                        adView.loadAd(adRequest);
                    }
                    initViews();
                    setupUi();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    // If the host answers ping, the failure is treated as a login problem; if
                    // not, or if ping cannot run, a retry dialog is shown.
                    new GraphApiClient.ReachabilityCheck() {
                        @Override
                        protected boolean isReachable() throws InterruptedException, IOException {
                            return isOnline();
                        }

                        @Override
                        protected void onResult(boolean online) {
                            if (online) {
                                showLogin();
                            } else {
                                showNetworkError();
                            }
                        }
                    }.start();
                }
            });
        }
    }

    /**
     * Caches the main layout's views; any of them can be null if the current layout lacks them,
     * which is why setupUi checks the pager, tabs and navigation view before use.
     */
    void initViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
    }

    public void setupUi() {

        // Each call creates a new adapter, which is the one logout later refreshes.
        pagerAdapter = new MainPagerAdapter2(getSupportFragmentManager(), getApplicationContext());
        if (viewPager != null) {
            // Keeps up to two pages on each side of the current one alive instead of the default
            // one, so switching tabs does not recreate them.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
        }
        // Tab titles come from the adapter once the tabs are linked to the pager.
        if (tabLayout != null) tabLayout.setupWithViewPager(viewPager);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle opens and closes the drawer from the toolbar, and syncState makes the
        // hamburger icon match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            navigationView.setClickable(false);
        }
    }

    /**
     * The dialog cannot be cancelled and its only button calls loadProfile again, so it repeats
     * until the profile loads or the login screen is shown.
     */
    public void showNetworkError() {

        android.support.v7.app.AlertDialog.Builder mBuilder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        mBuilder.setTitle(getResources().getString(R.string.error));
        mBuilder.setIcon(R.mipmap.ic_launcher);
        mBuilder.setCancelable(false);
        mBuilder.setMessage(getResources().getString(R.string.check_your_internet));
        mBuilder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                loadProfile();
            }
        });
        mBuilder.show();
    }

    /**
     * Runs the system ping with one packet and blocks the calling thread until it ends; exit value
     * 0 means a reply came back. destroy in finally releases the process even if waitFor is
     * interrupted, and exec throws IOException when ping cannot be started.
     */
    public boolean isOnline() throws InterruptedException, IOException {

        Runtime runtime = Runtime.getRuntime();
        Process ipProcess = runtime.exec("ping -c 1 graph.facebook.com");
        try {
            int exitValue = ipProcess.waitFor();
            return exitValue == 0;
        } finally {
            ipProcess.destroy();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity's own handling runs first, then the SDK callback manager gets the same
        // result.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An open drawer is closed first. Otherwise a press at 0 s sets exitPending and shows the
     * snackbar, a press at 1.5 s exits, and a press at 2.5 s only shows the snackbar again.
     * Without a drawer layout the activity finishes at once.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                // a second press within two seconds leaves the activity
                if(exitPending) {
                    super.onBackPressed();
                    return;
                }
                exitPending = true;
                Snackbar snackbar =Snackbar.make(findViewById(R.id.main_view) , getResources().getString(R.string.please_press_back_again) , Snackbar.LENGTH_LONG);
                  View  snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                snackbarView.setBackgroundColor(Color.parseColor("#4caf50"));
                snackbar.show();
               // Clears the flag after 2000 ms, which ends the window for a second press.
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       exitPending = false;
                   }
               },2000);

            }
        } else finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so it applies to the views inflated afterwards.
        setTheme(R.style.MyMaterialTheme);
        // With readAgain false, the defaults from the general preferences resource are written
        // only the first time, so values the user has changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.pref_general, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        callbackManager = CallbackManager.Factory.create();
        // On Marshmallow and later, a missing location grant defers SDK initialization to
        // onRequestPermissionsResult with code 5555; otherwise, and on older versions where
        // permissions come with the install, the SDK is initialized right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5555);
            else {
                FacebookSdk.sdkInitialize(getApplicationContext(), new FacebookSdk.InitializeCallback() {
                    @Override
                    public void onInitialized() {
                        // loadProfile touches views, so it is posted to the main-thread handler
                        // rather than run inside the SDK callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("onInitialized", "entered");
                                loadProfile();
                            }
                        });

                    }
                });
            }
        } else {
            FacebookSdk.sdkInitialize(getApplicationContext(), new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("onInitialized", "entered");
                            loadProfile();
                        }
                    });

                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Tells the callback to refresh, then jumps back to the first tab; the
        // NullPointerException catch covers a tabLayout that was never bound.
        if (id == R.id.refresh) {
            callback.onRefresh();

            try {
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                if (tab != null) {
                    tab.select();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return true;
        }
        if (id == R.id.search) {
            searchListener.showSearchDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the storage request, whose result goes to permissionCallback; 5555 is the
        // location request made in onCreate.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionCallback.onPermissionGranted();
                    System.out.println("MainActivity onRequestPermissionsResult: ACCESS STORAGE GRANTED");
                } else {
                    Toast.makeText(this, getResources().getString(R.string.storage_permission_denied), Toast.LENGTH_LONG).show();
                    System.out.println("MainActivity onRequestPermissionsResult: ACCESS STORAGE DENIED");
                }
                break;

            case 5555:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("MainActivity onRequestPermissionsResult: FINE_LOCATION GRANTED");

                } else {
                    // without location, fall back to a default country
                    SharedPreferences sharedPreferences = getSharedPreferences("country_pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("country", "Thailand");
                    editor.apply();
                    System.out.println("MainActivity onRequestPermissionsResult: FINE_LOCATION DENIED");
                }
                // Runs whether location was granted or denied, so the profile loads either way
                // once the user answers.
                FacebookSdk.sdkInitialize(getApplicationContext(), new FacebookSdk.InitializeCallback() {
                    @Override
                    public void onInitialized() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("onInitialized", "entered");
                                loadProfile();
                            }
                        });

                    }
                });

                break;
        }
    }

    /**
     * onResult receives the page id and name from onPageSelected; onRefresh is called from the
     * refresh menu item.
     */
    public interface MainActivityCallback {
        void onResult(String pageId, String pageName);

        void onRefresh();
    }

    /**
     * Implemented by whatever needs storage access, and called back only when that access is
     * granted.
     */
    public interface PermissionCallback {
        void onPermissionGranted();
    }

}
