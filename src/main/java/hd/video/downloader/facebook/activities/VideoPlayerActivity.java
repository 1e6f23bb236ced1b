/*
 * Plays one video full screen, using either the SD url from the launching intent or an HD url
 * scraped from the video's web page. onStart loads a shared interstitial ad and sets up the replay
 * button and progress bar. onResume then reads the intent extras, can set the orientation from the
 * video or thumbnail size, and plays either a cached HD link, an HD link fetched with Retrofit, or
 * the SD url. fetchHdSource finds the HD link in the page text, saves it to the app database and
 * starts playback. On a player error, a reachability check decides whether to retry the HD fetch
 * once or post an error event and close. Static fields keep the last link, SD url and settings
 * across instances.
 */
package hd.video.downloader.facebook.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.devbrackets.android.exomedia.EMVideoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.VideoErrorEvent;
import hd.video.downloader.facebook.YouLikeApplication;
import hd.video.downloader.facebook.services.GetHDSourceService;
import hd.video.downloader.facebook.services.GraphApiClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VideoPlayerActivity extends Activity{


    public ProgressBar progressBar;
    /**
     * Holds the last HD link found or read from the cache; the string "null" means the page had no
     * HD source.
     */
    public static String hdVideoLink ="";
    /**
     * The SD url from the "url" extra; it is played whenever there is no HD link or the fetch
     * fails.
     */
    public static String originalUrl="";
    public static Boolean autoFitScreen=false;
    public static Boolean playInHd=true;
    public static InterstitialAd interstitialAd;
    protected EMVideoView videoView;
    private ImageButton replayButton;
    private ImageView touchListenerView;
    /**
     * playIfAllowed and onResume start playback only while this is zero or less.
     */
    public int suspendCount = 0;
    String videoId;
    String pageId;
    String fullVideoId;
    String videoPageLink;
    /**
     * width and height are read by updateOrientation; both stay 0 when the thumbnail fails, which
     * gives portrait.
     */
    private int height;
    private int width;
    private Target thumbnailTarget;
    public YouLikeApplication app;
    /**
     * Set after the first HD re-fetch caused by a player error, so a second error closes the
     * activity instead of fetching again.
     */
    Boolean hasRetried=false;



    //get the video size from the given dimensions or the thumbnail, then set the orientation
    private void getOriginalScreenSize(final String pictureUrl,final String widthDim,final String heightDim) throws IOException {


        // An empty width means the extras carry no size. Otherwise both strings must be integers:
        // width "1280" and height "720" give landscape with no download.
        if(!widthDim.equals("")){
            //use the given picture size so we don't have to download it
            height=Integer.parseInt(heightDim);
            width=Integer.parseInt(widthDim);
            updateOrientation();
        }
        else{
            // Picasso holds a target only weakly, so the field keeps it until the thumbnail arrives.
            Picasso.with(this).load(pictureUrl).into(thumbnailTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    //the thumbnail is loaded, use its resolution

                    height = bitmap.getHeight();
                    width = bitmap.getWidth();
                    // For example, a 640x360 thumbnail makes width > height, so the screen is
                    // locked to landscape.
                    Log.d("size", "onBitmapLoaded: width and height"+String.valueOf(width)+", "+String.valueOf(height));
                    updateOrientation();





                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    //thumbnail could not be loaded, fall back to portrait
                    height = 0;
                    // 0 is not greater than 0, so a failed load always ends in portrait.
                    width = 0;
                    updateOrientation();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    private void loadAd(){

        // The ad is static and shared by all instances. A loaded or loading ad is kept; any other
        // ad is replaced and a new request is sent.
        if(interstitialAd != null) {
            if (interstitialAd.isLoaded() || interstitialAd.isLoading()) {
                Log.i("check_ad", "Ad was already loaded or being loaded, do nothing");
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();
                // A new InterstitialAd replaces the old one, so onStart sets its listener only
                // after loadAd has run.
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
                interstitialAd.loadAd(adRequest );
                Log.i("check_ad", "Ad was not loaded so loading new ad");

            }
        }
        else{
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            interstitialAd.loadAd(adRequest );
            Log.i("check_ad", "Ad was 'null' so, loading new ad");

        }
    }

    //update screen rotation
    private void updateOrientation() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only a frame that is strictly wider than tall gives landscape; square frames and 0x0
        // give portrait.
        if(width > height) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//horizontal
            }
        else
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//vertical
    }

    //close activity after an error
    private void closeActivity(){
        finish();
        return;
    }


    public void fetchHdSource(){


        //build Retrofit client for facebook.com
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("https://facebook.com")
                .build();
        // The client has no converter, so the service returns the page as a raw ResponseBody and
        // the text is parsed by hand below.
        GetHDSourceService service=retrofit.create(GetHDSourceService.class);


        // pageId and videoId come from onResume's split of the id extra, so this call needs
        // onResume to have set them first.
        Call<ResponseBody> call=service.getSource(pageId,videoId);

        // On Android, Retrofit runs these callbacks on the main thread, so they can use videoView
        // directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A page that is not found or not served has no body: play the SD url as on a failure.
                if(!response.isSuccessful()){
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                //get response body
                InputStream stream=response.body().byteStream();
                BufferedReader reader=null;
                StringBuilder builder=new StringBuilder();
                if(stream!=null){
                    try {
                        reader=new BufferedReader(new InputStreamReader(stream));
                        String line;
                        while((line=reader.readLine())!=null){
                            // Lines are joined with no separator, so the markers below are
                            // searched in one continuous string.
                            builder.append(line);

                        }

                    }catch (IOException e){
                        // A page cut off while read is handled as a failure, so nothing is cached.
                        onFailure(call, e);
                        return;

                    }finally {
                        if(reader!=null){
                            try {
                                reader.close();
                            }catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                }

                String jsVideo=builder.toString();


                //direct link to the facebook video, for debugging
                Log.d("VideoPlayerActivity", "onResponse: "+"https://facebook.com/"+pageId+"/videos/"+videoId);
                // look for "hd_src": first, then hd_src: without quotes
                int hdStartIndex=jsVideo.indexOf("\"hd_src\":");
                // The end marker is searched from the start marker on, as substring needs it after.
                int hdEndIndex=jsVideo.indexOf(",\"sd_src\"", hdStartIndex);
                Log.d("StartPoint1", String.valueOf(hdStartIndex));
                Log.d("EndPoint1",String.valueOf(hdEndIndex));
                //try option 1, quoted keys
                if(hdStartIndex!=-1 && hdEndIndex!=-1){
                    String result=jsVideo.substring(hdStartIndex,hdEndIndex);
                    String result2=result.substring(9,result.length());

                    hdVideoLink=result2.replaceAll("\\\\","").replaceAll("\"","");

                }
                // try option 2
                else{
                    final int hdStartIndex2=jsVideo.indexOf("hd_src:");
                    final int hdEndIndex2=jsVideo.indexOf(",sd_src:", hdStartIndex2);
                    Log.d("StartPoint2", String.valueOf(hdStartIndex2));
                    Log.d("EndPoint2",String.valueOf(hdEndIndex2));
                    if(hdStartIndex2!=-1 && hdEndIndex2!=-1) {
                        String result = jsVideo.substring(hdStartIndex2, hdEndIndex2);
                        // 7 is the length of hd_src:, so only the value is kept before backslashes
                        // and quotes are removed.
                        String result2 = result.substring(7, result.length());

                        hdVideoLink = result2.replaceAll("\\\\", "").replaceAll("\"","");
                    }
                    else
                        hdVideoLink="null";

                }
                //"null" means no HD source


                Log.d("result: ",hdVideoLink);


                // The check ignores case and covers both a literal null value on the page and the
                // case where neither marker was found.
                if(hdVideoLink.equalsIgnoreCase("null"))
                    videoView.setVideoURI(Uri.parse(originalUrl));//in case of no hdVideoLink source, load sd video
                else
                    videoView.setVideoURI(Uri.parse(hdVideoLink));//load hdVideo as usual

                //save hdVideoLink into the database cache
                app.getDatabase().getReference("/data/"+videoId).setValue(hdVideoLink);

                videoView.requestFocus();



                playIfAllowed();


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //normal or sd video should be loaded in this case
                videoView.setVideoURI(Uri.parse(originalUrl));
                videoView.requestFocus();


                playIfAllowed();

            }
        });
    }

    void playIfAllowed() {
        if (suspendCount <= 0) {
            videoView.start();
        }
    }

    //checks connectivity by pinging graph.facebook.com
    public boolean isOnline() throws InterruptedException, IOException {
        Runtime runtime = Runtime.getRuntime();
        // Runs an external ping that sends one packet; exit code 0 counts as online. waitFor
        // blocks until ping ends, so the error handler calls this from the ReachabilityCheck
        // thread.
        Process ping = runtime.exec("ping -c 1 graph.facebook.com");
        try {
            int exitValue = ping.waitFor();
            return (exitValue == 0);
        } finally {
            // The finally block releases the process even when waitFor is interrupted.
            ping.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);

        //get database cache
        app = (YouLikeApplication)getApplication();

        //set screen to always on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        Boolean fitScreenBoolean = sharedPreferences.getBoolean("AutoFitScreen",false);
        // The preferences are read again on every create and copied into the static fields;
        // PlayInHD defaults to false here.
        Boolean playInHdBoolean=sharedPreferences.getBoolean("PlayInHD",false);

        autoFitScreen = fitScreenBoolean;
        playInHd=playInHdBoolean;

        touchListenerView = (ImageView) findViewById(R.id.touch_listener_view);



        touchListenerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch that reaches this view switches between pause and play; returning
                // false leaves the event unconsumed.
                if(videoView.isPlaying())
                    videoView.pause();
                else
                    videoView.start();
                return false;
            }
        });


        videoView = (EMVideoView) findViewById(R.id.video_play_activity_video_view);

        // When offline, the handler only shows a toast and the activity stays open. When online,
        // it either fetches the HD link once more or, if a retry was already made, HD is off, or
        // there is no HD link, posts a VideoErrorEvent, shows a toast and finishes.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //retry loading the HD link once, otherwise give up; the ping runs on its own thread
                new GraphApiClient.ReachabilityCheck() {
                    @Override
                    protected boolean isReachable() throws InterruptedException, IOException {
                        return isOnline();
                    }

                    @Override
                    protected void onResult(boolean online) {
                        if(!online){
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.check_your_internet),Toast.LENGTH_SHORT).show();

                        }
                        else if(hasRetried ||!playInHd || hdVideoLink.equalsIgnoreCase("null")){


                            Log.e("onError", "no time's up");

                            //post an error event
                            EventBus.getDefault().post(new VideoErrorEvent(pageId,videoId));

                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_occurred),Toast.LENGTH_SHORT).show();

                            closeActivity();


                        }

                        else {
                            Log.e("onError", "getHdLink Again video_id: "+videoId+" link: "+videoPageLink);

                            // The fetch is asynchronous, so hasRetried is already true before its
                            // response arrives.
                            fetchHdSource();
                            hasRetried = true;
                        }
                    }
                }.start();

                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the video a loaded ad is shown, and onAdClosed then shows the
                // replay screen. Without a loaded ad, the same replay screen is shown right away.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                else{
                    videoView.setVisibility(View.GONE);
                    videoView.setBackgroundColor(Color.parseColor("#99000000"));
                    touchListenerView.setVisibility(View.GONE);
                    replayButton.setVisibility(View.VISIBLE);

                    //replay button is ready, no need for this
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });



        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });




    }


    @Override
    protected void onDestroy() {

        videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // progressBar is looked up in onStart, which runs before onResume, so it is set here.
        progressBar.setVisibility(View.INVISIBLE);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            // The static SD url is overwritten on every resume that has extras.
            originalUrl = bundle.getString("url");

            // The size and picture extras are read only when auto-fit is on.
            if(autoFitScreen) {
                String pictureUrl = bundle.getString("pic");
                String  heightDim=bundle.getString("height");
                String  widthDim=bundle.getString("width");
                try {
                    getOriginalScreenSize(pictureUrl,widthDim,heightDim);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        if(playInHd){

            //in case of no data
            if(bundle!=null) {

                //get video full id and split them into pageId and videoId

                if(!bundle.getString("parent_id").equals(""))
                    fullVideoId = bundle.getString("parent_id");
                else
                    fullVideoId=bundle.getString("child_id");
                // The id must contain an underscore. For example, "123_456" gives pageId "123" and
                // videoId "456".
                String[] idArray=fullVideoId.split("_");
                pageId=idArray[0];
                videoId=idArray[1];

                //original page video link, used in logs
                videoPageLink="https://facebook.com/"+pageId+"/videos/"+videoId;

                //if video link has been loaded into cache,load it
                if(app.getLinkCache().get(videoId)!=null){


                    Log.d("onResume", "onResume: got link in database!!");


                    // A cached "null" means the video has no HD source, so the SD url plays. Any
                    // other value is also copied into hdVideoLink so the error handler can see it.
                    if(app.getLinkCache().get(videoId).equalsIgnoreCase("null"))
                        videoView.setVideoURI(Uri.parse(originalUrl));
                    else {
                        hdVideoLink=app.getLinkCache().get(videoId);

                        videoView.setVideoURI(Uri.parse(hdVideoLink));
                    }

                    playIfAllowed();
                }
                //if cache does not contain it,then load it
                else{
                    Log.d("onResume", "onResume: no it's not there, need to load");
                    // On a cache miss, playback starts later from the fetch callback rather than
                    // here.
                    fetchHdSource();
                }




            }
        }
        else {
            videoView.setVideoURI(Uri.parse(originalUrl));
            videoView.requestFocus();

            playIfAllowed();


        }
        // This runs after every branch above, including while fetchHdSource is still pending, with
        // the same suspendCount guard as playIfAllowed.
        if (suspendCount <= 0) {
            videoView.start();
        }


    }


    @Override
    public void onStart() {
        super.onStart();

        //advertisement code
        loadAd();

        // The listener is attached to whichever instance loadAd has just kept or created.
        interstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                videoView.setVisibility(View.GONE);
                videoView.setBackgroundColor(Color.parseColor("#99000000"));
                touchListenerView.setVisibility(View.GONE);
                replayButton.setVisibility(View.VISIBLE);

                //replay button is ready, no need for this
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });





        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        // The bar is shown on every start and hidden again in onResume and onStop.
        progressBar.setVisibility(View.VISIBLE);

        replayButton=(ImageButton)findViewById(R.id.replay_button);

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Replay undoes the completion screen: it restores keep-screen-on and the video
                // and touch views, then rewinds to 0 and plays.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                replayButton.setVisibility(View.GONE);
                videoView.setBackgroundColor(Color.TRANSPARENT);
                videoView.setVisibility(View.VISIBLE);
                touchListenerView.setVisibility(View.VISIBLE);
                videoView.seekTo(0);
                videoView.start();
            }
        });







    }

    @Override
    public void onStop() {
        // Playback is stopped here; when the activity comes back, onResume sets the source again
        // from the intent extras.
        videoView.stopPlayback();
        progressBar.setVisibility(View.INVISIBLE);
        super.onStop();

    }


}
