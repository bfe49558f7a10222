/*
 * Application-wide state and helpers, reached through the static application field set in
 * onCreate. Detected files are kept in a shared static list, newest first, and getFile turns one
 * of them into a queued FileDownloader task that saves an .mp4 under external storage. Further
 * static helpers share, open or delete a local file through a FileProvider content URI, format
 * byte counts, and build Cast MediaInfo. onCreate also sets up the downloader, the ads
 * configuration and a Picasso singleton with an extra thumbnail request handler.
 */
package video.downloader.chromecast.application;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.fcm.firebase.MyApplication;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.rubengees.introduction.IntroductionBuilder;
import com.rubengees.introduction.IntroductionConfiguration;
import com.rubengees.introduction.entity.Slide;
import com.rubengees.introduction.style.FullscreenStyle;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import video.downloader.chromecast.R;
import video.downloader.chromecast.common.CCGoogleAds;
import video.downloader.chromecast.fbcomponent.data.FbVideo;
import video.downloader.chromecast.fbcomponent.loader.VideoLoaderAsyncTask;
import video.downloader.chromecast.getfile.GetFileNotification;
import video.downloader.chromecast.tool.ThumbnailMediaRequestHandler;
import video.downloader.chromecast.tutorial.CustomViewBuilderImpl;
import video.downloader.chromecast.tutorial.CustomViewBuilderImpl2;
import video.downloader.chromecast.videodetect.CNFile;

public class AppApplication extends MyApplication {
    /**
     * Assigned at the start of onCreate, and used by static helpers that need a Context, such as
     * toasts and local broadcasts.
     */
    public static AppApplication application;
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Detected files, newest first. It is a plain static list with no locking.
     */
    public static ArrayList<CNFile> allFiles = new ArrayList<>();

    /**
     * Ignores a file the list already contains (judged by CNFile equality) and puts new ones at
     * index 0, so the list stays newest first and holds each file once.
     */
    public static void addNewFile(CNFile file) {

        if (allFiles.contains(file))
            return;

        allFiles.add(0, file);
    }

    public static void clearAll() {
        allFiles.clear();
    }

    public static ArrayList<FbVideo> allVideos = new ArrayList<>();

    /**
     * Returns false and shows a toast when the file's description contains the blocked host text.
     * Otherwise it queues a download and returns true.
     */
    public static boolean getFile(CNFile file) {

        String url = file.url;
        if (file.desc.contains("youtube.com")) {
            Toast.makeText(AppApplication.application, "Sorry, Youtube does not allow download video.", Toast.LENGTH_SHORT).show();
            return false;
        }

        GetFileNotification listener = new GetFileNotification(new FileDownloadNotificationHelper<>());

        // The saved name is a timestamp, an underscore and the file name followed by ".mp4". A
        // name longer than 24 characters is cut to its first 23, so a 30-character name keeps only
        // 23.
        String fileName = System.currentTimeMillis() + "_";
        if (file.name.length() > 24) {
            fileName = fileName + file.name.substring(0, 23);
        } else {
            fileName = fileName + file.name;
        }

        fileName = fileName + ".mp4";

        // The file goes into the icast_video folder of external storage, with progress reported at
        // most 20 times. The task is only enqueued here; the start call that follows runs queued
        // tasks bound to this listener, and its false argument asks for parallel rather than
        // serial execution.
        FileDownloader.getImpl().create(url)
                .setPath(FileDownloadUtils.generateFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "icast_video", fileName))
                .setCallbackProgressTimes(20)
                .setListener(listener).asInQueueTask().enqueue();
        FileDownloader.getImpl().start(listener, false);
        return true;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so anything reached from the superclass's setup can already
        // read the static field.
        application = this;
        super.onCreate();

        FileDownloader.setup(this);
        CCGoogleAds.initConfig();

        ThumbnailMediaRequestHandler handler = new ThumbnailMediaRequestHandler();
        // Installs the app-wide Picasso instance with the thumbnail handler added. Picasso allows
        // this only once, before its singleton is first used.
        Picasso.setSingletonInstance(new Picasso.Builder(this.getApplicationContext()).addRequestHandler(handler).build());

    }

    /**
     * Shows the full-screen intro with the six slides below; the listener may be null, as
     * MainActivity passes.
     */
    public void showTutorial(Activity activity, IntroductionConfiguration.OnSlideListener listener) {

        new IntroductionBuilder(activity)
                .withSlides(generateSlides())
                .withStyle(new FullscreenStyle())
                .withOnSlideListener(listener)
                .introduceMyself();
    }

    private List<Slide> generateSlides() {
        final List<Slide> slides = new ArrayList<>();

        // The first slide has its own view builder; the other five each pair a tutorial string
        // with a background image.
        slides.add(new Slide().withCustomViewBuilder(new CustomViewBuilderImpl2()).withColorResource(R.color.colorPrimaryDark));
        slides.add(new Slide().withCustomViewBuilder(new CustomViewBuilderImpl(getString(R.string.tut_1), R.mipmap.img_bg_1)).withColorResource(R.color.colorPrimaryDark));
        slides.add(new Slide().withCustomViewBuilder(new CustomViewBuilderImpl(getString(R.string.tut_2), R.mipmap.img_bg_2)).withColorResource(R.color.colorPrimaryDark));
        slides.add(new Slide().withCustomViewBuilder(new CustomViewBuilderImpl(getString(R.string.tut_3), R.mipmap.img_bg_3)).withColorResource(R.color.colorPrimaryDark));
        slides.add(new Slide().withCustomViewBuilder(new CustomViewBuilderImpl(getString(R.string.tut_4), R.mipmap.img_bg_4)).withColorResource(R.color.colorPrimaryDark));
        slides.add(new Slide().withCustomViewBuilder(new CustomViewBuilderImpl(getString(R.string.tut_5), R.mipmap.img_bg_5)).withColorResource(R.color.colorPrimaryDark));

        return slides;
    }

    /**
     * Shares the file through a FileProvider content URI whose authority is the package name plus
     * ".provider". The read-grant flag lets the receiving app open that URI, and NEW_TASK on the
     * chooser lets a non-activity context start it. Failures are only printed.
     */
    public static void shareTrack(Context context, File f) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, f.getName());
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", f);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            Intent chooser = Intent.createChooser(intent, "Share");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast with the outcome. Only a successful delete sends the local "ACTION_DELETE"
     * broadcast, so listeners refresh only after a file has really gone.
     */
    public static void deletedFile(Context context, File f) {

        try {

            boolean deleted = f.delete();
            Toast.makeText(context, deleted ? "Deleted!" : "Cannot delete this file.", Toast.LENGTH_SHORT).show();

            if (deleted) {
                Intent intent = new Intent("ACTION_DELETE");
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
            }
        } catch (Exception e) {
            Toast.makeText(context, "Cannot delete this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers apps that can view the file as video/mp4, through the same ".provider" content URI
     * and read grant as shareTrack.
     */
    public static void openWith(Context context, File f) {
        try {
            Intent openWith = new Intent(Intent.ACTION_VIEW);
            openWith.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", f);
            openWith.setDataAndType(uri, "video/mp4");
            Intent chooser = Intent.createChooser(openWith, "Open with");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the unit from the base-1024 logarithm of the size. For 1536, log gives about 1.06,
     * so the group is 1, giving 1536/1024 formatted as "1.5 kB"; for 500 the group is 0, giving
     * "500 B". Zero or a negative size returns "0".
     */
    public static String readableFileSize(long size) {
        if (size <= 0)
            return "0";

        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Returns the static list when it holds anything. Otherwise it returns the loader's list
     * directly, without storing it in allVideos.
     */
    public static ArrayList<FbVideo> readAllVideos() {

        if (allVideos != null && !allVideos.isEmpty()) {
            return allVideos;
        }

        return VideoLoaderAsyncTask.readAllVideoFiles();
    }

    /**
     * The duration is given in seconds and is passed to Cast as milliseconds, so 90 becomes 90000.
     * Each item gets two fixed images, no media tracks, and a fixed description in its custom
     * data.
     */
    public static MediaInfo buildMediaInfo(final String title, String subTitle, String imgUrl, int duration, final String url,
                                           final String mime) {
        MediaMetadata movieMetadata =
                new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.addImage(new WebImage(Uri.parse("https://videoplasty.com/wp-content/uploads/2018/12/Icon-Stock-Animation-1.png")));
        movieMetadata.addImage(new WebImage(Uri.parse("https://i.pinimg.com/564x/a3/cb/79/a3cb79914c0edfb82b7e74ec7e1e7a44.jpg")));

        JSONObject customData = null;
        try {
            customData = new JSONObject();
            customData.put("description", "description");

        } catch (JSONException e) {
            Log.e("CastApp", "Failed to add description to the json object", e);
        }

        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mime)
                .setMetadata(movieMetadata)
                .setMediaTracks(null)
                .setStreamDuration(duration * 1000)
                .setCustomData(customData)
                .build();
    }
}
