package hd.video.downloader.facebook.services;

import a.a.a.a.e_2;

import org.json.JSONObject;

/**
 * Each request calls exactly one of these methods. In onFailure, errorResponse may be null.
 */
public interface GraphCallback {
    void onSuccess(int statusCode, e_2[] headers, JSONObject jsonObj);

    void onFailure(int statusCode, e_2[] headers, Throwable throwable, JSONObject errorResponse);
}
