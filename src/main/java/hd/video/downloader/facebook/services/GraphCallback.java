/*
 * GraphApiClient hands each request's outcome here, passing the library's arguments through
 * unchanged.
 */
package hd.video.downloader.facebook.services;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public interface GraphCallback {
    void onSuccess(int statusCode, Header[] headers, JSONObject jsonObj);

    void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse);
}
