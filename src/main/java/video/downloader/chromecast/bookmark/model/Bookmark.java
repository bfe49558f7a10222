/*
 * Plain holder for one bookmark row: iden maps to the tid column, url to subtitle and artwork, and
 * createAt to date.
 */
package video.downloader.chromecast.bookmark.model;

public class Bookmark {
    public long iden;
    public String title;
    public String url;
    public long createAt;
    public Bookmark(long iden, String title, String url, long createAt){
        this.iden = iden;
        this.title = title;
        this.url = url;
        this.createAt = createAt;
    }
}
