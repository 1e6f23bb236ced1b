/*
 * Holds one page's id, name, description, category, picture link and display likes, set by one of
 * two constructors.
 */
package hd.video.downloader.facebook.model;

/**
 * One page as the page lists show it; likes is already formatted for display.
 */
public class Page {
    private String id;
    private String name;
    private String description;
    private String category;
    private String pictureUrl;
    private String likes;

    /**
     * Sets the first five fields through the other constructor, then sets likes, which is shown as
     * given, for example "98,765".
     */
    public Page(String id, String name, String description, String category, String pictureUrl, String likes) {
        this(id, name, description, category, pictureUrl);
        this.likes = likes;
    }

    /**
     * Leaves likes null, so getLikes returns null for pages built this way.
     */
    public Page(String id, String name, String description, String category, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.pictureUrl = pictureUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getLikes() {
        return likes;
    }
}
