package hd.video.downloader.facebook.services;

import a.a.a.a.e.f;
import a.a.a.a.e.h;
import a.a.a.a.e_2;

import android.content.Context;
import android.util.Log;

import com.a.a.a.a_2;
import com.a.a.a.j;
import com.a.a.a.r;
import com.a.a.a.s;

import java.io.IOException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphApiClient {
    /**
     * Created lazily on first getInstance call and shared by every request.
     */
    private static GraphApiClient instance;
    private a_2 asyncClient;

    private GraphApiClient() {
        asyncClient = new a_2();
        // configure retry handling per exception type
        a_2.a(IOException.class);
        a_2.a(IllegalArgumentException.class);
        a_2.a(f.class);
        a_2.b(UnknownHostException.class);
        a_2.b(h.class);
        // set maximum retries and timeout
        asyncClient.a(5, 1500);
    }

    public static GraphApiClient getInstance() {
        if (instance == null) {
            instance = new GraphApiClient();
        }
        return instance;
    }

    /**
     * The context argument is not used. Each request gets its own handler, which forwards exactly
     * one success or failure to the callback.
     */
    public void fetchVideo(Context mainActivityContext, String url, r params, final GraphCallback callback) {
        asyncClient.a(url, params, (s) new j() {
            @Override
            public void a(int retryNo) {
                super.a(retryNo);
                Log.i("No. retries : ", String.valueOf(retryNo));
            }

            @Override
            public void d() {

            }

            @Override
            public void a(int statusCode, e_2[] headers, Throwable throwable, JSONObject errorResponse) {
                super.a(statusCode, headers, throwable, errorResponse);

                // check for internet connectivity
                if (errorResponse == null) {
                    try {
                        Log.e("is internet connected?", String.valueOf(isInternetConnected()));
                    } catch (InterruptedException | IOException e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        // Expects an "error" object with "code" and "message". A missing key
                        // throws JSONException, which is only logged, so the callback still runs.
                        JSONObject errorsObj = errorResponse.getJSONObject("error");
                        Log.e("graph error code.", errorsObj.getString("code"));
                        Log.e("graph error message", errorsObj.getString("message"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Always reached after logging, whatever the error shape.
                callback.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void a(int statusCode, e_2[] headers, JSONObject response) {
                callback.onSuccess(statusCode, headers, response);
            }
        });
    }

    public void postGraphRequest(String url, r params, final GraphCallback callback) {
        // Same handling as the GET requests, except only the error code is logged.
        asyncClient.b(url, params, new j() {
            @Override
            public void a(int retryNo) {
                super.a(retryNo);
                Log.i("No. retries : ", String.valueOf(retryNo));
            }

            @Override
            public void d() {

            }

            @Override
            public void a(int statusCode, e_2[] headers, Throwable throwable, JSONObject errorResponse) {
                super.a(statusCode, headers, throwable, errorResponse);
                // check for internet connectivity
                if (errorResponse == null) {
                    try {
                        Log.e("is internet connected?", String.valueOf(isInternetConnected()));
                    } catch (InterruptedException | IOException e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        Log.e("graph api requests err.", errorResponse.getJSONObject("error").getString("code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void a(int statusCode, e_2[] headers, JSONObject response) {
                callback.onSuccess(statusCode, headers, response);
            }
        });
    }

    public void getGraphRequest(String url, r params, final GraphCallback callback) {
        asyncClient.a(url, params, new j() {
            @Override
            public void a(int retryNo) {
                super.a(retryNo);
                Log.i("No. retries : ", String.valueOf(retryNo));
            }

            @Override
            public void d() {

            }

            @Override
            public void a(int statusCode, e_2[] headers, Throwable throwable, JSONObject errorResponse) {
                super.a(statusCode, headers, throwable, errorResponse);
                // check for internet connectivity
                if (errorResponse == null) {
                    try {
                        Log.e("is internet connected?", String.valueOf(isInternetConnected()));
                    } catch (InterruptedException | IOException e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        Log.e("graph api requests err.", errorResponse.getJSONObject("error").getString("code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void a(int statusCode, e_2[] headers, JSONObject response) {
                callback.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Starts a ping process and waits for it to exit. Exit status 0 counts as connected, and any
     * other status as not connected.
     */
    public boolean isInternetConnected() throws InterruptedException, IOException {
        String command = "ping -c 1 google.com";
        return Runtime.getRuntime().exec(command).waitFor() == 0;
    }
}
