/*
 * Holds the details of one video as strings, plus a page number. All string fields are set once by
 * the constructor and then only read; page is the one value that can change after construction.
 */
package hd.video.downloader.facebook.model;

public class VideoInfo {
    private String title;
    private String hdUrl;
    private String sdUrl;
    private String thumbnail;
    private String ownerId;
    private String videoId;
    private String duration;
    private String uploader;
    private String date;
    private String description;
    private String quality;
    /**
     * Not a constructor argument, so it stays 0 until setPage is called.
     */
    private int page;

    /**
     * All eleven parameters are Strings, so a swapped argument still compiles; the order must
     * match the field order shown above.
     */
    public VideoInfo(String title, String hdUrl, String sdUrl, String thumbnail, String ownerId, String videoId, String duration, String uploader, String date, String description, String quality) {
        this.title = title;
        this.hdUrl = hdUrl;
        this.sdUrl = sdUrl;
        this.thumbnail = thumbnail;
        this.ownerId = ownerId;
        this.videoId = videoId;
        this.duration = duration;
        this.uploader = uploader;
        this.date = date;
        this.description = description;
        this.quality = quality;

    }

    public String getVideoId() {
        return videoId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getDescription() {
        return description;
    }

    public String getQuality() {
        return quality;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public int getPage() {
        return page;
    }

    public String getUploader() {
        return uploader;
    }

    public String getHdUrl() {
        return hdUrl;
    }

    public String getSdUrl() {
        return sdUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getDuration() {
        return duration;
    }

}
