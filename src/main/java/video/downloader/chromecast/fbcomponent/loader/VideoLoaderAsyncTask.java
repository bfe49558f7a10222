package video.downloader.chromecast.fbcomponent.loader;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import video.downloader.chromecast.fbcomponent.data.FbVideo;

/**
 * Reads the downloaded videos from icast_video under external storage.
 */
public class VideoLoaderAsyncTask {

    /**
     * The finished downloads (the .mp4 files; FileDownloader's .temp files are skipped), newest
     * first. The list is empty when the folder does not exist.
     */
    public static ArrayList<FbVideo> readAllVideoFiles() {
        ArrayList<FbVideo> videos = new ArrayList<>();
        File folder = new File(Environment.getExternalStorageDirectory(), "icast_video");
        File[] files = folder.listFiles();
        if (files == null) {
            return videos;
        }

        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".mp4")) {
                videos.add(new FbVideo(file));
            }
        }
        return videos;
    }
}
