/*
 * Declares a Retrofit GET call that fills ownerId and videoId into the path and returns the raw
 * response body.
 */
package hd.video.downloader.facebook.services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface GetHDSourceService {
    @GET("/{ownerId}/videos/{videoId}")
    @Headers("User-Agent: Chrome")
    Call<ResponseBody> getSource(@Path("ownerId") String ownerId, @Path("videoId") String videoId);

}
