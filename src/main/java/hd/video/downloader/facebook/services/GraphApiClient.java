/*
 * Sends GET and POST requests through one shared AsyncHttpClient and passes each JSON result on to
 * a GraphCallback. The three request methods differ only in the HTTP verb and in how much of the
 * error object they log. When a failure comes without a JSON body, a ping is started on a
 * background thread and its answer is only logged, on the main thread, while the callback's
 * onFailure runs at once. ReachabilityCheck keeps that blocking ping off the thread that reports
 * its result.
 */
package hd.video.downloader.facebook.services;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.conn.ConnectionPoolTimeoutException;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphApiClient {
    /**
     * getInstance creates this on its first call and returns the same object after that.
     */
    private static GraphApiClient instance;
    private AsyncHttpClient asyncClient;

    private GraphApiClient() {
        // The retry rules below are set through static methods, so they apply to AsyncHttpClient
        // as a class rather than only to this instance; IOException, IllegalArgumentException and
        // ConnectTimeoutException are put on the allow list, and UnknownHostException and
        // ConnectionPoolTimeoutException on the block list.
        asyncClient = new AsyncHttpClient();
        // configure retry handling per exception type
        AsyncHttpClient.allowRetryExceptionClass(IOException.class);
        AsyncHttpClient.allowRetryExceptionClass(IllegalArgumentException.class);
        AsyncHttpClient.allowRetryExceptionClass(ConnectTimeoutException.class);
        AsyncHttpClient.blockRetryExceptionClass(UnknownHostException.class);
        AsyncHttpClient.blockRetryExceptionClass(ConnectionPoolTimeoutException.class);
        // set maximum retries and timeout
        asyncClient.setMaxRetriesAndTimeout(5, 1500);
    }

    public static GraphApiClient getInstance() {
        if (instance == null) {
            instance = new GraphApiClient();
        }
        return instance;
    }

    /**
     * Issues a GET like getGraphRequest does, but on failure it also logs the error message, not
     * only the code.
     */
    public void fetchVideo(Context mainActivityContext, String url, RequestParams params, final GraphCallback callback) {
        asyncClient.get(url, params, (ResponseHandlerInterface) new JsonHttpResponseHandler() {
            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                Log.i("No. retries : ", String.valueOf(retryNo));
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The library's own handling runs first, then the logging, and the caller's
                // callback comes last.
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // check for internet connectivity
                if (errorResponse == null) {
                    // With no JSON body the request may never have reached the server, so
                    // connectivity is checked; logConnectivity returns before the ping ends, and
                    // the callback does not wait for it.
                    logConnectivity();
                } else {

                    try {
                        // A body without an "error" object, or without code or message, throws
                        // JSONException; it is printed and the callback below still runs.
                        JSONObject errorsObj = errorResponse.getJSONObject("error");
                        Log.e("graph error code.", errorsObj.getString("code"));
                        Log.e("graph error message", errorsObj.getString("message"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The caller is told about every failure, whatever the logging above did.
                callback.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The response is passed on unchanged; this client does not read or check it.
                callback.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Sends params in the request body by POST; on failure it logs only the error code.
     */
    public void postGraphRequest(String url, RequestParams params, final GraphCallback callback) {
        asyncClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                Log.i("No. retries : ", String.valueOf(retryNo));
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // check for internet connectivity
                if (errorResponse == null) {
                    logConnectivity();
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
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                callback.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * The same as fetchVideo except that it needs no Context and logs only the error code.
     */
    public void getGraphRequest(String url, RequestParams params, final GraphCallback callback) {
        asyncClient.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                Log.i("No. retries : ", String.valueOf(retryNo));
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // check for internet connectivity
                if (errorResponse == null) {
                    logConnectivity();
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
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                callback.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Logs whether the ping answers, without holding up the failure handling that follows.
     */
    private void logConnectivity() {
        // onResult here only logs; nothing reads the answer, so it cannot change the failure path.
        new ReachabilityCheck() {
            @Override
            protected boolean isReachable() throws InterruptedException, IOException {
                return isInternetConnected();
            }

            @Override
            protected void onResult(boolean reachable) {
                Log.e("is internet connected?", String.valueOf(reachable));
            }
        }.start();
    }

    /**
     * Runs one ping and blocks the calling thread until it exits; exit code 0 counts as connected.
     * Throws IOException if the process cannot start. The finally block destroys the process even
     * when waitFor is interrupted.
     */
    public boolean isInternetConnected() throws InterruptedException, IOException {
        String command = "ping -c 1 google.com";
        Process process = Runtime.getRuntime().exec(command);
        try {
            return process.waitFor() == 0;
        } finally {
            process.destroy();
        }
    }

    /**
     * A ping check that blocks until ping exits, so start() runs it on a thread of its own and
     * hands the answer to onResult on the main thread. A ping that cannot start or is interrupted
     * counts as not reachable.
     */
    public abstract static class ReachabilityCheck implements Runnable {
        /**
         * Bound to the main looper when the check is constructed, so the check can be created on
         * any thread and still report on the main thread.
         */
        private final Handler mainThread = new Handler(Looper.getMainLooper());

        protected abstract boolean isReachable() throws InterruptedException, IOException;

        protected abstract void onResult(boolean reachable);

        public void start() {
            // Returns at once; each call starts a new thread and runs the check again.
            new Thread(this).start();
        }

        @Override
        public void run() {
            boolean reachable = false;
            try {
                reachable = isReachable();
            } catch (InterruptedException | IOException e) {
                e.printStackTrace();
            }
            // Copied into a final local so the anonymous Runnable can capture it.
            final boolean answer = reachable;
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    onResult(answer);
                }
            });
        }
    }
}
