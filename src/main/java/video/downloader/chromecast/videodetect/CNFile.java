package video.downloader.chromecast.videodetect;

import java.io.Serializable;
import java.util.Date;

/**
 * A video found on a page. It travels between screens as the "CNFile" extra. Two files are equal
 * when their urls are, so a video already listed is not added again.
 */
public class CNFile implements Serializable {
    public String name;
    public String url;
    /**
     * The url of the page the video was found on.
     */
    public String desc;
    public Date date;

    public CNFile(String name, String url, String desc, Date date) {
        this.name = name;
        this.url = url;
        this.desc = desc;
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CNFile)) {
            return false;
        }
        CNFile other = (CNFile) o;
        return url == null ? other.url == null : url.equals(other.url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
