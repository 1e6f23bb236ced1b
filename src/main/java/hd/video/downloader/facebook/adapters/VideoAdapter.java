/*
 * Lists videos in a RecyclerView that mixes video rows and native ad rows, and drives playback,
 * sharing, comments and downloads from each video row. All rows come from one static list shared
 * by every instance and holder: the constructor replaces it, addVideos and clearVideos change it,
 * and an ad that fails to load removes its own row. A download runs downloadWithPermission, then
 * startDownload, which checks free space and a link cache. It then runs fetchHdLink, which scrapes
 * an HD source from a fetched page, and finally enqueueDownload, which hands the chosen link to
 * the system DownloadManager.
 */
package hd.video.downloader.facebook.adapters;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.NativeExpressAdView;

import hd.video.downloader.facebook.R;
import hd.video.downloader.facebook.YouLikeApplication;
import hd.video.downloader.facebook.activities.CommentsActivity;
import hd.video.downloader.facebook.activities.MainActivity;
import hd.video.downloader.facebook.activities.VideoPlayerActivity;
import hd.video.downloader.facebook.model.VideoInfo;
import hd.video.downloader.facebook.customs.ExpandableTextView;
import hd.video.downloader.facebook.services.GetHDSourceService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VideoAdapter extends RecyclerView.Adapter {

    /**
     * Static, so all adapter instances, their holders and the ad failure handler read and change
     * the same list, and creating an adapter swaps in a new list for all of them.
     */
    public static ArrayList<VideoInfo> videos;

    /**
     * The assignment goes to the static field. The given videos are copied into a new list, so
     * later changes to the caller's list are not seen here, but any adapter made earlier now shows
     * the new list too.
     */
    public VideoAdapter(ArrayList<VideoInfo> videos) {
        this.videos = new ArrayList<VideoInfo>();
        this.videos.addAll(videos);
    }

    /**
     * DownloadManager exists from API 9, Gingerbread; startDownload refuses to download when this
     * is false.
     */
    public static boolean supportsDownloadManager() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Returns the row's page value. Only 1 and 2 get a holder in onCreateViewHolder; any other
     * value gives a null holder.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public int getItemViewType(int position) {
        return videos.get(position).getPage();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                View view = inflater.inflate(R.layout.videos_row, parent, false);
                // The parent is kept so the holder's listeners can reach resources and start
                // activities from its context.
                viewHolder = new VideoViewHolder(view, parent);
                break;
            case 2:
                View v = inflater.inflate(R.layout.native_ads, parent, false);
                viewHolder = new AdViewHolder(v);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Divides by 1000 and keeps one decimal in the default locale, so 12345 gives "12.3" and 1500
     * gives "1.5"; the caller appends " k".
     */
    public String formatLikeCount(float like) {
        return String.format("%.1f", like / 1000);
    }

    /**
     * The text is parsed as local time in the default zone, and the parse reads only as much text
     * as the pattern needs. Text that does not parse counts as timestamp 0 before the offset below
     * is added.
     */
    public Date parseDate(String str) {
        Locale locale = Locale.getDefault();
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        long timeStamp;
        try {
            timeStamp = parser.parse(str).getTime();
        } catch (ParseException e) {
            timeStamp = 0;
            e.printStackTrace();
        }
        // The zone's raw offset is added, plus the DST saving when the current moment, not the
        // parsed one, is in daylight time. At a raw offset of two hours with no DST, a parsed
        // 10:00 becomes 12:00.
        long offset = TimeZone.getDefault().getRawOffset() + timeStamp;
        int dst = 0;
        if (TimeZone.getDefault().inDaylightTime(new Date()))
            dst = TimeZone.getDefault().getDSTSavings();
        return new Date(offset + dst);
    }

    /**
     * Works from whole minutes between now and the date and picks the first bucket that matches.
     * For example, 90 minutes is about 1 hour, 200 minutes gives 3 hours, 2000 minutes is one day,
     * and 3000 minutes gives 2 days. 50,000 minutes is about 1 month, and 100,000 minutes gives 2
     * months, from 69 days divided by 30. A date in the future has negative minutes, matches no
     * bucket and falls into the years text.
     */
    public static String formatTimeAgo(Date d, Context context) {
        Date now = new Date();
        long diff = now.getTime() - d.getTime();
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diffMinutes / 60;
        long diffDays = diffHours / 24;
        long diffMonths = diffDays / 30;
        // Years come straight from minutes over 525,600, the minutes in a 365-day year, not from
        // the month count.
        long diffYears = diffMinutes / (60 * 24 * 365);
        String timeAgo = "";
        if (0 <= diffMinutes && diffMinutes < 1) {
            timeAgo = context.getResources().getString(R.string.just_now);
        } else if (1 <= diffMinutes && diffMinutes < 60) {
            timeAgo = context.getResources().getString(R.string.about) + " " + diffMinutes + " " + context.getResources().getString(R.string.minutes_ago);
        } else if (60 <= diffMinutes && diffMinutes < 60 + 55) {
            timeAgo = context.getResources().getString(R.string.about_1_hour);
        } else if (60 + 55 <= diffMinutes && diffMinutes < 24 * 60) {
            timeAgo = context.getResources().getString(R.string.about) + " " + diffHours + " " + context.getResources().getString(R.string.hours_ago);
        } else if (24 * 60 <= diffMinutes && diffMinutes < 2530) {
            timeAgo = context.getResources().getString(R.string.one_day);
        } else if (2530 <= diffMinutes && diffMinutes < 24 * 60 * 30) {
            timeAgo = context.getResources().getString(R.string.about) + " " + diffDays + " " + context.getResources().getString(R.string.days_ago);
        } else if (24 * 60 * 30 <= diffMinutes && diffMinutes < 24 * 60 * 60) {
            timeAgo = context.getResources().getString(R.string.about_1_month);
        } else if (24 * 60 * 60 <= diffMinutes && diffMinutes < 24 * 60 * 365) {
            timeAgo = context.getResources().getString(R.string.about) + " " + diffMonths + " " + context.getResources().getString(R.string.months_ago);
        } else {
            timeAgo = context.getResources().getString(R.string.about) + " " + diffYears + " " + context.getResources().getString(R.string.years_ago);
        }
        return timeAgo;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoInfo v = videos.get(position);
        // Dispatches on the holder's own view type, so ad holders bind nothing here.
        switch (holder.getItemViewType()) {
            case 1:
                TextView commentCountView = ((VideoViewHolder) holder).commentButton;
                // The getUploader value is shown as the comment count, and the text "0" swaps in
                // the no-comments string instead.
                String number = ((VideoViewHolder) holder).parentGroup.getResources().getString(R.string.view) + " " + videos.get(position).getUploader() + " " + ((VideoViewHolder) holder).parentGroup.getResources().getString(R.string.comments);
                commentCountView.setText(number);
                if (videos.get(position).getUploader().equals("0"))
                    commentCountView.setText(((VideoViewHolder) holder).parentGroup.getResources().getString(R.string.no_comments));
                else
                    commentCountView.setText(number);
                // Picasso loads the image at the getSdUrl link into the thumbnail.
                Picasso.with(((VideoViewHolder) holder).parentGroup.getContext()).load(v.getSdUrl()).into(((VideoViewHolder) holder).thumbnail);
                // An empty title hides the whole title strip rather than showing a blank label.
                if (!v.getTitle().equals("")) {
                    ((VideoViewHolder) holder).titleView.setText(v.getTitle());
                    ((VideoViewHolder) holder).titleBackground.setVisibility(View.VISIBLE);
                } else
                    ((VideoViewHolder) holder).titleBackground.setVisibility(View.GONE);
                // The getDate value is shown as the like count and must be integer text, because
                // parseInt throws on anything else. 1500 becomes "1.5 k" while 999 is shown as it
                // is. The description comes from getThumbnail, and the posted time from
                // getDuration through parseDate and formatTimeAgo.
                String likes = formatLikeCount(Float.parseFloat(v.getDate())) + " k";
                if (Integer.parseInt(v.getDate()) >= 1000)
                    ((VideoViewHolder) holder).likeCountView.setText(likes);
                else
                    ((VideoViewHolder) holder).likeCountView.setText(v.getDate());
                ((VideoViewHolder) holder).descriptionView.setText(v.getThumbnail());
                ((VideoViewHolder) holder).postedTimeView.setText(formatTimeAgo(parseDate(v.getDuration()), ((VideoViewHolder) holder).parentGroup.getContext()));

            // Case 1 has no break and drops into this empty case.
            default:
                break;
        }
    }


    /**
     * No change notification is sent, so a caller has to notify the adapter before the new rows
     * appear.
     */
    public void addVideos(ArrayList<VideoInfo> information) {
        videos.addAll(information);
    }

    /**
     * Empties the shared static list for every adapter instance, again without notifying.
     */
    public void clearVideos() {
        videos.clear();
    }

    /**
     * Listeners are attached once per holder and look up their row through getAdapterPosition when
     * clicked, so they follow whichever row the holder is bound to at that moment.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleView;
        RelativeLayout titleBackground;
        TextView likeCountView;
        TextView commentButton;
        TextView postedTimeView;
        ExpandableTextView descriptionView;
        ImageButton dotsButton;
        ViewGroup parentGroup;

        public VideoViewHolder(View view, final ViewGroup group) {
            super(view);
            parentGroup = group;

            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            titleView = (TextView) view.findViewById(R.id.title);
            titleBackground = (RelativeLayout) view.findViewById(R.id.title_background);
            likeCountView = (TextView) view.findViewById(R.id.like_count_for_videos);
            descriptionView = (ExpandableTextView) view.findViewById(R.id.description);
            postedTimeView = (TextView) view.findViewById(R.id.posted_time);
            commentButton = (TextView) view.findViewById(R.id.view_comment_button);
            dotsButton = (ImageButton) view.findViewById(R.id.dots_button);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fades the tapped row from 30 percent to full opacity over one second as
                    // touch feedback.
                    Animation touchDown = new AlphaAnimation(0.3f, 1.0f);
                    touchDown.setDuration(1000);
                    view.startAnimation(touchDown);
                    // Player extras: url from getHdUrl, parent_id from getVideoId, child_id from
                    // getOwnerId, width from getDescription, height from getQuality and pic from
                    // getSdUrl.
                    String videoUrl = videos.get(getAdapterPosition()).getHdUrl();
                    String videoPid = videos.get(getAdapterPosition()).getVideoId();
                    String videoId = videos.get(getAdapterPosition()).getOwnerId();
                    String videoPic = videos.get(getAdapterPosition()).getSdUrl();
                    String videoWidth = videos.get(getAdapterPosition()).getDescription();
                    String videoHeight = videos.get(getAdapterPosition()).getQuality();
                    Intent playerActivity = new Intent(group.getContext(), VideoPlayerActivity.class);
                    playerActivity.putExtra("url", videoUrl);
                    playerActivity.putExtra("parent_id", videoPid);
                    playerActivity.putExtra("child_id", videoId);
                    playerActivity.putExtra("width", videoWidth);
                    playerActivity.putExtra("height", videoHeight);
                    playerActivity.putExtra("pic", videoPic);
                    group.getContext().startActivity(playerActivity);
                }
            });
            dotsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Animation touchDown = new AlphaAnimation(0.3f, 1.0f);
                    touchDown.setDuration(300);
                    view.startAnimation(touchDown);
                    final PopupMenu popup = new PopupMenu(group.getContext(), dotsButton);
                    MenuInflater inflater = popup.getMenuInflater();
                    final Menu itemMenu = popup.getMenu();
                    inflater.inflate(R.menu.item_menu, itemMenu);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Menu items are told apart by comparing titles with the share and
                            // download strings, so the item_menu titles must match those resources
                            // exactly.
                            if (item.getTitle().equals(group.getResources().getString(R.string.share))) {
                                // Both ids are split at the underscore into page and video parts,
                                // so an id such as 123_456 gives page 123 and video 456. When the
                                // video id is empty or starts with an underscore, its first part
                                // is empty and the owner id is used instead. An id without an
                                // underscore has no second part, and reading index 1 goes out of
                                // range.
                                String[] ownerSplit = videos.get(getAdapterPosition()).getOwnerId().split("_");
                                String uniqueName = videos.get(getAdapterPosition()).getVideoId();
                                String[] nameSplit = uniqueName.split("_");
                                String firstName = nameSplit[0];
                                String videoName;
                                if (firstName.equals("")) {
                                    videoName = "https://www.facebook.com/" + ownerSplit[0] + "/videos/" + ownerSplit[1];
                                    shareLink(videoName, group.getContext());
                                } else {
                                    videoName = "https://www.facebook.com/" + firstName + "/videos/" + nameSplit[1];
                                    shareLink(videoName, group.getContext());
                                }
                            } else if (item.getTitle().equals(group.getResources().getString(R.string.download))) {
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(group.getContext());
                                // Inflated with no parent because the dialog supplies its own
                                // container.
                                final View dialogView = LayoutInflater.from(group.getContext()).inflate(R.layout.download_layout, null);
                                builder.setView(dialogView);
                                builder.setTitle(group.getResources().getString(R.string.download));
                                builder.setIcon(R.drawable.ic_file_download_black_48dp);
                                builder.setCancelable(true);
                                final EditText inputName = (EditText) dialogView.findViewById(R.id.input_name_edittext);
                                // The owner id is shown as the suggested name and is also the
                                // fallback when the field is left empty.
                                inputName.setHint(videos.get(getAdapterPosition()).getOwnerId());
                                // Tapping the field asks explicitly for the soft keyboard.
                                inputName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ((InputMethodManager) group.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
                                    }
                                });
                                builder.setPositiveButton(group.getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The name is read when the button is pressed; an empty
                                        // field gets the owner id written back into it before the
                                        // download starts.
                                        String title = videos.get(getAdapterPosition()).getOwnerId();
                                        if (!(inputName.getText().toString()).equals(""))
                                            title = inputName.getText().toString();
                                        else
                                            inputName.setText(title);
                                        downloadWithPermission(group.getContext(), videos.get(getAdapterPosition()), title);
                                    }
                                });
                                builder.show();
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Animation touchDown = new AlphaAnimation(0.3f, 1.0f);
                    touchDown.setDuration(300);
                    view.startAnimation(touchDown);
                    // The context is cast to MainActivity, so the list must sit in a RecyclerView
                    // whose context is MainActivity or the cast throws.
                    CommentsActivity.setMainActivity((MainActivity) group.getContext());
                    Intent commentsActivity = new Intent(group.getContext(), CommentsActivity.class);
                    // The getOwnerId value is what CommentsActivity receives as "vid".
                    commentsActivity.putExtra("vid", videos.get(getAdapterPosition()).getOwnerId());
                    group.getContext().startActivity(commentsActivity);
                }
            });
        }
    }

    /**
     * Sends the link as plain text through a chooser titled with the share string; the subject
     * extra is the literal word "subject".
     */
    void shareLink(String videoName, Context context) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, videoName);
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));
    }

    /**
     * The ad is requested once, when the holder is created. Since onBindViewHolder binds nothing
     * for ad rows, a recycled ad holder keeps whatever its first request loaded.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public NativeExpressAdView adView;
        public com.google.android.gms.ads.AdRequest.Builder adRequestBuilder;
        public com.google.android.gms.ads.AdRequest adRequest;

        public AdViewHolder(View view) {
            super(view);
            adView = (NativeExpressAdView) view.findViewById(R.id.NativeAdView);
            // A default request built with no extra targeting options.
            adRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
            adRequest = adRequestBuilder.build();
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // The failed ad's own row is removed, unless it is no longer in the list.
                    int position = getAdapterPosition();
                    if (position != -1) {
                        VideoAdapter.videos.remove(position);
                        VideoAdapter.this.notifyItemRemoved(position);
                    }
                }
            });
            adView.loadAd(adRequest);
        }
    }

    /**
     * Below Android 6.0 storage permission is granted at install, so the download starts at once.
     * From 6.0 on, when write permission is missing, a callback is registered on MainActivity and
     * the permission is requested with request code 0. The download then starts only if
     * MainActivity calls onPermissionGranted, and this branch needs the context to be
     * MainActivity.
     */
    public void downloadWithPermission(final Context context, final VideoInfo video, final String title) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startDownload(context, video, title);
        } else if (Boolean.valueOf(context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            MainActivity.setPermissionCallback(new MainActivity.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    startDownload(context, video, title);
                }
            });
            ((MainActivity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else startDownload(context, video, title);
    }

    public void startDownload(Context context, VideoInfo video, String title) {
        // 50 * 1024 * 1024 is 52,428,800 bytes, a floor of 50 MiB of free external storage.
        if (getFreeStorageBytes() < 50 * 1024 * 1024 || !supportsDownloadManager()) {
            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.cannot_download), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            String videoId = "";
            if (!video.getVideoId().equals("")) videoId = (video.getVideoId());
            else videoId = (video.getOwnerId());
            // The id must contain an underscore, since index 1 of the split is read as the child
            // id; for 123_456 the parent is 123 and the child 456.
            String parentId = videoId.split("_")[0];
            String childId = videoId.split("_")[1];
            YouLikeApplication myApp = (YouLikeApplication) context.getApplicationContext();
            // The cache is keyed by child id. "null" in any case means an earlier lookup found no
            // HD source, so the getHdUrl link is downloaded directly. Any other cached value, or
            // no entry, leads to a fresh page fetch, so a cached HD link is not itself reused
            // here.
            if (myApp.getLinkCache().get(childId) != null) {
                if (myApp.getLinkCache().get(childId).equalsIgnoreCase("null")) {
                    Log.d("DownloadProcess", "Download SD link: " + video.getHdUrl());
                    enqueueDownload(context, video.getHdUrl(), title);
                } else {
                    Log.d("DownloadProcess", "Fetching HD link");
                    fetchHdLink(parentId, childId, myApp, video, context, title);
                }
            } else {
                fetchHdLink(parentId, childId, myApp, video, context, title);
            }
        }
    }

    private void fetchHdLink(final String parentId, final String childId, final YouLikeApplication myApp,
                             final VideoInfo video, final Context context, final String title) {
        // A new Retrofit service is built for each lookup and the call runs asynchronously through
        // enqueue. A failed request, a non-success status and a read error all fall back to the
        // row's getHdUrl link.
        GetHDSourceService getHdSource = new Retrofit.Builder()
                .baseUrl("https://facebook.com")
                .build()
                .create(GetHDSourceService.class);
        Call<ResponseBody> call = getHdSource.getSource(parentId, childId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A page that is not found or not served has no body: download as on a failure.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // Lines are joined without separators, so a marker split over lines still matches
                // as one string.
                InputStream inputStream = response.body().byteStream();
                BufferedReader reader = null;
                StringBuilder builder = new StringBuilder();
                // A read error is handled as a failure, so no result is parsed from a partial page.
                if (inputStream != null) {
                    try {
                        reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                String responseString = builder.toString();
                // Stays "null" when no marker pair is found, which selects the fallback link
                // below.
                String result = "null";
                // The quoted form takes the text from "hd_src": up to the next ,"sd_src", cuts off
                // the 9-character key, then removes backslashes and quotes. So
                // "hd_src":"a\/b.mp4","sd_src" yields a/b.mp4, and "hd_src":null,"sd_src" yields
                // null, which counts as no HD source.
                int startPoint = responseString.indexOf("\"hd_src\":");
                int endPoint = responseString.indexOf(",\"sd_src\"", startPoint);
                Log.d("StartPoint1", String.valueOf(startPoint));
                Log.d("EndPoint1", String.valueOf(endPoint));
                if ((startPoint != -1) && (endPoint != -1)) {
                    result = responseString.substring(startPoint, endPoint);
                    result = result.substring(9, result.length());
                    result = result.replaceAll("\\\\", "");
                    result = result.replaceAll("\"", "");
                } else {
                    // The unquoted form hd_src: up to ,sd_src: is tried only when the quoted form
                    // is missing; its key is 7 characters long.
                    int startPoint2 = responseString.indexOf("hd_src:");
                    int endPoint2 = responseString.indexOf(",sd_src:", startPoint2);
                    Log.d("StartPoint2", String.valueOf(startPoint2));
                    Log.d("EndPoint2", String.valueOf(endPoint2));
                    if ((startPoint2 != -1) && (endPoint2 != -1)) {
                        result = responseString.substring(startPoint2, endPoint2);
                        result = result.substring(7, result.length());
                        result = result.replaceAll("\\\\", "");
                        result = result.replaceAll("\"", "");
                    }
                }
                Log.d("result: ", result);
                // Any case of "null" picks the row's getHdUrl link; otherwise the scraped link is
                // downloaded.
                if (result.equalsIgnoreCase("null")) {
                    Log.d("DownloadProcess", "Download SD link: " + video.getHdUrl());
                    enqueueDownload(context, video.getHdUrl(), title);
                } else {
                    Log.d("DownloadProcess", "Download HD link: " + result);
                    enqueueDownload(context, result, title);
                }
                // The result is stored, "null" included, at /data/ plus the child id in the app's
                // database, after the download has been queued.
                myApp.getDatabase().getReference("/data/" + childId).setValue(result);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached both on Retrofit network errors and through the calls above, so the
                // download still happens with the getHdUrl link.
                enqueueDownload(context, video.getHdUrl(), title);
            }
        });
    }

    public void enqueueDownload(Context context, String url, String title) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription("Download in progress");
        // Keeps only ASCII letters, digits, underscore, dot and hyphen, so "My clip #1" becomes
        // "Myclip1". A title with none of these leaves just ".mp4" as the file name.
        title = title.replaceAll("[^\\w.-]", ""); //replace bad char with nothing
        request.setTitle(title);
        // From Android 10 only a standard public directory is accepted, so the folder goes under Download.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "YouLike HD/" + title + ".mp4");
        request.setMimeType("video/mp4");
        // Media scanning and the completion notification are set only from API 11, Honeycomb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // The request is only queued here; the toast reports that downloading has started, not
        // that it finished.
        downloadManager.enqueue(request);
        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.downloading), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public long getFreeStorageBytes() {
        // Free bytes on the primary external storage volume, which startDownload compares against
        // its 50 MiB floor.
        return Environment.getExternalStorageDirectory().getFreeSpace();
    }
}
