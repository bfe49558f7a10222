/*
 * Declares an empty class with no fields or methods.
 */
package video.downloader.chromecast.bookmark.manager;

public class BookmarkManager {
}
