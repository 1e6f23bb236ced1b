/*
 * Shows the user's favorite Facebook pages in a list and lets the user search for more pages in a
 * dialog. onResume() rebuilds favoriteIds from a private comma-separated file, or from one of two
 * built-in id lists picked by the detected country, and passes them to loadPages(). loadPages()
 * asks the Graph API for each page's details and fills either the favorites RecyclerView (NORMAL)
 * or the search dialog's list (SEARCH). The search dialog attaches a SearchWatcher, which feeds
 * the ids it finds back into loadPages(); choosing a result either opens the page through the
 * host's ActionListener or adds it to favoriteIds. onPause() writes favoriteIds back to the file,
 * so changes made by the user, and ids dropped during loads, carry over to the next start.
 */
package hd.video.downloader.facebook.fragments;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.facebook.AccessToken;

import hd.video.downloader.facebook.FavoritesChangedEvent;
import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.activities.MainActivity;
import hd.video.downloader.facebook.adapters.PageAdapter;
import hd.video.downloader.facebook.adapters.SearchedPagesAdapter;
import hd.video.downloader.facebook.model.Page;
import hd.video.downloader.facebook.services.GraphApiClient;
import hd.video.downloader.facebook.services.GraphCallback;
import hd.video.downloader.facebook.util.CountryDetector;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritePagesFragment extends Fragment {

    /**
     * Default favorites used when the saved file gives no ids and the country is Thailand or
     * unknown. It holds the same ids as defaultPageIds in a different order, and pages are listed
     * in id order, so only the order on screen differs.
     */
    String[] defaultThaiPageIds = {
            "221317851322226",
            "784046145005746",
            "603024626445710",
            "779688168827564",
            "1059991714011077",
            "541483892622947",
            "563768323673527",
            "286129434916705",
            "100706176800164",
            "751309515001310",
            "726275300792755",
            "648818605260993",
            "146505212039213",
            "102308909857388",
            "271915499553486",
            "199098633470668",
            "112905748806596",
            "366827403332071",
            "118526656660",
            "133535003711552",
            "100344450058745",
            "607178809314950",
            "173770089577",
            "271247409666545",
            "987351394629589",
            "446485138732839",
            "288730278152074",
            "148443325602223",
            "430723203647915",
            "574863922524116",
            "710343432441411",
            "333488176665703",
            "587019288101298",
    };

    /**
     * Default favorites used for any other detected country.
     */
    String[] defaultPageIds = {
            "146505212039213",
            "102308909857388",
            "271915499553486",
            "199098633470668",
            "112905748806596",
            "366827403332071",
            "118526656660",
            "133535003711552",
            "100344450058745",
            "607178809314950",
            "173770089577",
            "271247409666545",
            "987351394629589",
            "446485138732839",
            "288730278152074",
            "148443325602223",
            "430723203647915",
            "574863922524116",
            "710343432441411",
            "333488176665703",
            "587019288101298",
            "221317851322226",
            "784046145005746",
            "603024626445710",
            "779688168827564",
            "1059991714011077",
            "541483892622947",
            "563768323673527",
            "286129434916705",
            "100706176800164",
            "751309515001310",
            "726275300792755",
            "648818605260993",
    };
    /**
     * Static, so every instance shares it; each successful NORMAL load replaces it with a new
     * adapter.
     */
    public static PageAdapter favoriteAdapter;
    /**
     * Favorite page ids; ids added from search go to the front. The list is rebuilt on each
     * onResume(), changed in place by loadPages() and by the add-to-favorite button, and saved on
     * each onPause().
     */
    public static ArrayList<String> favoriteIds;
    /**
     * Private app file that holds favoriteIds as comma-separated text.
     */
    public final String fileName = "data.txt";
    ActionListener listener;
    RecyclerView favoritesRecyclerView;
    /**
     * Pages built by the latest NORMAL load, in the order of favoriteIds.
     */
    ArrayList<Page> favorites;
    SearchedPagesAdapter searchAdapter;
    ListView searchListView;
    /**
     * Pages built by the latest SEARCH load; the dialog's click handler reads them by list
     * position.
     */
    ArrayList<Page> searchResults;
    /**
     * Ids found by SearchWatcher; showSearchDialog() creates a new list each time it opens the
     * dialog.
     */
    ArrayList<String> searchIds;
    AlertDialog searchDialog;

    /**
     * Writes every id followed by a comma, so ["1","2"] becomes "1,2,"; MODE_PRIVATE replaces the
     * earlier contents. A failed write is only logged.
     */
    private void saveIds(String[] data) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getContext().openFileOutput(fileName, Context.MODE_PRIVATE));
            for (String datum : data) {
                outputStreamWriter.write(datum);
                outputStreamWriter.write(",");
            }
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    public static FavoritePagesFragment newInstance() {
        return new FavoritePagesFragment();
    }

    /**
     * Returns an empty array when the file is missing or unreadable. onResume() takes that empty array as
     * the signal to fall back to the default page lists.
     */
    private String[] loadIds(String fileName) {
        String[] array = new String[0];
        try {
            InputStream inputStream = getActivity().openFileInput(fileName);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                // Lines are joined without separators before splitting, and split() drops trailing
                // empty strings, so "1,2," gives ["1","2"]. An empty file gives one empty string
                // rather than an empty array, so onResume() keeps that instead of the defaults.
                return stringBuilder.toString().split(",");
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return array;
    }

    /**
     * The dialog cannot be cancelled, so Retry is the only way out, and Retry always reloads the
     * favorites, whichever load failed.
     */
    public void showNetworkError() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).
                setTitle(getResources().getString(R.string.error)).
                setIcon(R.mipmap.ic_launcher).
                setCancelable(false).
                setMessage(getResources().getString(R.string.check_your_internet)).
                setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadPages("NORMAL", favoriteIds);
                    }
                });
        alert.show();
    }

    /**
     * Runs one ping to the Graph host and reports whether it exited with status 0. waitFor()
     * blocks the calling thread until the process ends, and destroy() runs even when the wait is
     * interrupted.
     */
    public boolean canReachFacebook() throws InterruptedException, IOException {
        Process process = Runtime.getRuntime().exec("ping -c 1 graph.facebook.com");
        try {
            int returnVal = process.waitFor();
            return (returnVal == 0);
        } finally {
            process.destroy();
        }
    }

    /**
     * Removes this fragment from the host's fragment manager in one committed transaction.
     */
    public void removeFragment() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this)
                .commit();
    }

    /**
     * Builds and shows the search dialog, attaches a SearchWatcher to its text field and forces
     * the soft keyboard up. It must run before any SEARCH load, because that load writes into
     * searchListView, which is set here.
     */
    public void showSearchDialog() {
        searchDialog = new AlertDialog.Builder(getContext()).create();
        searchIds = new ArrayList<>();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_searched_view, null);
        searchDialog.setView(view);
        searchDialog.setTitle(getResources().getString(R.string.search_pages));
        searchDialog.setIcon(R.drawable.ic_search_black_48dp);
        searchDialog.setCancelable(true);

        searchListView = (ListView) view.findViewById(R.id.searched_pages_listview);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // loadPages() swaps in an empty searchResults as soon as a new load starts, so a
                // click made while a search is pending is ignored.
                if (!searchResults.isEmpty()) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext())
                            .setTitle(searchResults.get(position).getName())
                            .setMessage(R.string.would_you_like_to)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    //Find the currently focused view, so we can grab the correct window token from it.
                                    View view = getActivity().getCurrentFocus();
                                    if (view != null) {
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                }
                            })
                            .setPositiveButton(getResources().getString(R.string.watch_videos), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    searchDialog.dismiss();
                                    // Hands the chosen page to the host, then selects the first
                                    // tab of MainActivity.
                                    listener.onPageSelected(searchResults.get(position).getId(), searchResults.get(position).getName());
                                    TabLayout.Tab tab = ((MainActivity) getActivity()).tabLayout.getTabAt(0);
                                    if (tab != null) {
                                        tab.select();
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.add_to_favorite), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    searchDialog.dismiss();
                                    // The page is added at the front only if it is absent, so
                                    // adding it again creates no duplicate; the reload then shows
                                    // it, and onPause() saves it.
                                    if (!favoriteIds.contains(searchResults.get(position).getId())) {
                                        favoriteIds.add(0, searchResults.get(position).getId());
                                    }
                                    loadPages("NORMAL", favoriteIds);

                                }
                            });
                    alert.show();
                }
            }
        });

        EditText searchView = (EditText) view.findViewById(R.id.searchView);
        // The watcher starts a search on every non-empty edit.
        searchView.addTextChangedListener(new SearchWatcher(this));
        searchDialog.show();
        searchView.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // SHOW_FORCED keeps the keyboard up for the focused search field; the confirm dialog's
        // dismiss listener hides it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_three, container, false);
    }


    /**
     * Reloads from the favoriteIds held in memory, not from the file.
     */
    public void refresh() {
        loadPages("NORMAL", favoriteIds);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement ActionListener, and it is also cast to MainActivity to register
        // this fragment as its search listener, so any other host fails here.
        if (context instanceof ActionListener) {
            listener = (ActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FavoriteFragmentListener");
        }
        ((MainActivity) getActivity()).setSearchListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        favoritesRecyclerView = (RecyclerView) getActivity().findViewById(R.id.favoritePagesRecyclerView);
        favoritesRecyclerView.setItemAnimator(new b.a.a.a.b_2());
    }

    /**
     * Fetches details for all ids in one Graph request and, depending on where ("NORMAL" or
     * "SEARCH"), rebuilds the favorites list or the search results. ids may be favoriteIds itself,
     * and the callbacks then change it in place.
     */
    void loadPages(final String where, final ArrayList<String> ids) {
        final RequestParams params = new RequestParams();
        // Both result lists start empty on every load, whichever kind it is.
        favorites = new ArrayList<>();
        searchResults = new ArrayList<>();
        String queryValue = "";
        // Joins the ids with commas, e.g. ["a","b","c"] gives "a,b,c"; an empty list gives an
        // empty value.
        for (int i = 0; i < ids.size(); i++) {
            if (i < ids.size() - 1) {
                queryValue = queryValue + ids.get(i) + ",";
            } else {
                queryValue = queryValue + ids.get(i);
            }
        }
        if (where.equals("SEARCH")) {
            if (searchResults != null) {
                searchResults.clear();
            }

        }
        params.put("ids", queryValue);
        // Asks for the large picture and for likes with limit(0), so only the summary's total
        // count comes back, not the individual likes.
        params.put("fields", "id,name,about,category,picture.type(large),likes.summary(true).limit(0)");
        // Sends the token of the current Facebook login.
        params.put("access_token", AccessToken.getCurrentAccessToken().getToken());
        final Context context = getContext();
        GraphApiClient.getInstance().fetchVideo(context, "https://graph.facebook.com/", params, new GraphCallback() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONObject response) {
                // The ping blocks until it exits, so it runs on its own thread.
                new GraphApiClient.ReachabilityCheck() {
                    @Override
                    protected boolean isReachable() throws InterruptedException, IOException {
                        return canReachFacebook();
                    }

                    @Override
                    protected void onResult(boolean reachable) {
                        try {
                            // A failure without a body got no answer, so it gets the retry dialog.
                            if (reachable && response != null) {
                                // Error code 21: the third word of the message is the page id to drop
                                JSONObject jsonObject = response.getJSONObject("error");
                                // Each code-21 failure drops one id from the ids asked for and
                                // retries the same load; an id that is not there stops the retries.
                                if (jsonObject.getString("code").equals("21")) {
                                    String message = jsonObject.getString("message");
                                    String[] words = message.split("\\s+");
                                    // Splits on runs of whitespace, e.g. a message "a b 123 c"
                                    // gives words[2] = "123". The code above was read with
                                    // getString(), which also matches a code sent as the number
                                    // 21.
                                    Log.i("error_page_id", words[2]);
                                    if (ids.remove(words[2])) {
                                        loadPages(where, ids);
                                    }
                                }
                            } else {
                                showNetworkError();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                for (int i = 0; i < ids.size(); i++) {
                    try {
                        // Ids the response has no entry for are removed from the list passed in.
                        // For a NORMAL load that list is favoriteIds itself, so the pruned ids are
                        // not saved by onPause().
                        if (response.isNull(ids.get(i))) {
                            // Decrementing i keeps the next id from being skipped: with [a,b,c]
                            // and no entry for b, b is removed at i=1 and the loop continues at
                            // i=1 with c.
                            ids.remove(i--);

                        } else {
                            JSONObject object = response.getJSONObject(ids.get(i));
                            String id, name, about, category, picture;
                            String likes;
                            if (object.has("id")) {
                                id = object.getString("id");
                            } else {
                                // Any missing field is filled with the undefined text, so every
                                // Page built here gets six strings.
                                id = getResources().getString(R.string.undefined);
                            }
                            if (object.has("name")) {
                                name = object.getString("name");
                            } else {
                                name = getResources().getString(R.string.undefined);
                            }
                            if (object.has("about")) {
                                about = object.getString("about");
                            } else {
                                about = getResources().getString(R.string.undefined);
                            }
                            if (object.has("category")) {
                                category = object.getString("category");
                            } else {
                                category = getResources().getString(R.string.undefined);
                            }
                            if (object.has("picture")) {
                                // The URL sits under picture.data.url; if either key is absent, a
                                // JSONException is thrown and this page is skipped by the catch
                                // below.
                                picture = object.getJSONObject("picture").getJSONObject("data").getString("url");
                            } else {
                                picture = getResources().getString(R.string.undefined);
                            }
                            if (object.has("likes")) {
                                // The likes edge with its summary is an object; a plain count is a number.
                                likes = object.optJSONObject("likes") != null ? object.getJSONObject("likes").getJSONObject("summary").getString("total_count") : object.getString("likes");
                                // Reformats the count with US digit grouping, e.g. "1234567"
                                // becomes "1,234,567".
                                likes = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(likes));
                            } else {
                                likes = getResources().getString(R.string.undefined);
                            }

                            if (where.equals("NORMAL")) {
                                favorites.add(new Page(id, name, about, category, picture, likes));
                            } else if (where.equals("SEARCH")) {
                                searchResults.add(new Page(id, name, about, category, picture, likes));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Only a NORMAL load touches the RecyclerView and only a SEARCH load touches the
                // dialog list, so each view keeps its data during the other kind of load.
                if (where.equals("NORMAL")) {
                    // A new adapter is built on each load, and the static PageAdapter.activity is
                    // set to the current host.
                    favoriteAdapter = new PageAdapter(favorites, listener);
                    PageAdapter.activity = (MainActivity) getActivity();

                    favoritesRecyclerView.setAdapter(favoriteAdapter);
                    favoritesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                } else if (where.equals("SEARCH")) {
                    searchAdapter = new SearchedPagesAdapter(searchResults);
                    searchListView.setAdapter(searchAdapter);
                    searchAdapter.notifyDataSetChanged();
                } //show search result

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribes for FavoritesChangedEvent. onStop() undoes this, so refreshes only arrive between
        // the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSendFavoritePageAddedEvent(FavoritesChangedEvent event) {
        Log.i("refresh!!", "");
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The country picks a default list only when no ids were loaded from the file.
        String country = CountryDetector.getInstance().getCountry(getActivity());
        Log.d("FavoriteFragment", "country name: " + country);
        favoriteIds = new ArrayList<>();
        String[] ids = loadIds(fileName);
        // Saved ids take priority over the defaults. Thailand, matched by name or by the codes
        // "th" or "tha" in any case, or no detected country at all, selects defaultThaiPageIds.
        if (ids.length > 0) {
            Collections.addAll(favoriteIds, ids);
        } else {
            if (country != null) {
                if (country.equalsIgnoreCase("Thailand") || country.equalsIgnoreCase("th") || country.equalsIgnoreCase("tha")) {
                    Collections.addAll(favoriteIds, defaultThaiPageIds);
                } else {
                    Collections.addAll(favoriteIds, defaultPageIds);
                }
            } else {
                Collections.addAll(favoriteIds, defaultThaiPageIds);
            }
        }
        // Each resume reloads the favorites from the network.
        loadPages("NORMAL", favoriteIds);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }

        String[] dataToSave = new String[favoriteIds.size()];
        dataToSave = favoriteIds.toArray(dataToSave);
        // Persists the current favorites, including removals made by loadPages, so onResume() restores
        // them next time.
        saveIds(dataToSave);
    }

    /**
     * The host activity implements this, as onAttach() enforces. It receives a page's id and name,
     * for example from the search dialog's watch button.
     */
    public interface ActionListener {
        void onPageSelected(String id, String title);
    }
}
