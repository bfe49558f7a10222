package video.downloader.chromecast.fbcomponent.data;

import java.io.File;

/**
 * A downloaded video on disk: the file, its name and its size in bytes, read when it is made.
 */
public class FbVideo {
    public File file;
    public String name;
    public long size;

    public FbVideo(File file) {
        this.file = file;
        this.name = file.getName();
        this.size = file.length();
    }
}
