package hd.video.downloader.facebook;

/**
 * Posted when a video cannot be played.
 */
public class VideoErrorEvent {
    public final String pageId;
    public final String videoId;

    public VideoErrorEvent(String pageId, String videoId) {
        this.pageId = pageId;
        this.videoId = videoId;
    }
}
