package hd.video.downloader.facebook;

/**
 * Posted when a page is added to the favorites from another tab.
 */
public class FavoritesChangedEvent {
}
