/*
 * Checks the download of detected videos end to end, and the screen that lists the results. A
 * request arrives as an ACTION_GET local broadcast to CNAbleFileActivity and passes a permission
 * request. It then runs through the FileDownloader library's service against a local HTTP server,
 * ending as a file in icast_video and a notification. Refused requests must leave no extra toast,
 * no binding and no folder. VideoTimelineFBActivity must list, size, delete and open the saved
 * files.
 */
package video.downloader.chromecast.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import video.downloader.chromecast.AppTest;
import video.downloader.chromecast.R;
import video.downloader.chromecast.application.AppApplication;
import video.downloader.chromecast.fbcomponent.VideoTimelineFBActivity;
import video.downloader.chromecast.videodetect.CNAbleFileActivity;
import video.downloader.chromecast.videodetect.CNFile;

public class DownloadTest extends AppTest {
    /**
     * Folder the downloads are saved to and the downloaded-videos screen lists.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "icast_video");

    /** Sends ACTION_GET for the file from the detected-videos screen and answers the permission dialog. */
    private void requestDownload(CNFile file, int answer) {
        CNAbleFileActivity activity = Robolectric.buildActivity(CNAbleFileActivity.class).setup().get();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_GET").putExtra("CNFile", file));
        // After idling, the broadcast must have led the activity to ask for exactly
        // AppApplication.PERMISSIONS.
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(AppApplication.PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Every requested permission gets the same answer, so PERMISSION_DENIED refuses them all.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void downloadSavesFileAndPostsNotification() throws Exception {
        // Seed 1 makes the 50000 bytes the same on every run, so the saved file can be compared
        // byte for byte.
        byte[] body = new byte[50000];
        new java.util.Random(1).nextBytes(body);
        // Port 0 lets the system pick a free port, read back later through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", ex -> {
            // Passing the length up front gives the response a Content-Length of 50000.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The host's part: bindService reaches the library's own service.
        Intent bind = new Intent(context, FileDownloadService.SeparateProcessService.class);
        ServiceController<FileDownloadService.SeparateProcessService> service =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create();
        // Maps the service's component to the binder from its own onBind.
        shadowOf(AppApplication.application).setComponentNameAndServiceForBindService(
                bind.getComponent(), service.get().onBind(bind));
        // INTERNET is granted on the application, so a permission check for it passes.
        shadowOf(AppApplication.application).grantPermissions(Manifest.permission.INTERNET);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
            requestDownload(new CNFile("clip", url, "http://127.0.0.1/page", new Date()), PackageManager.PERMISSION_GRANTED);

            List<Notification> posted = null;
            File[] files = null;
            // The download runs off the main thread. This loop polls for up to 20 seconds, idling
            // the looper and sleeping 50 ms per round, until exactly one .mp4 exists and the first
            // notification is no longer ongoing.
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                idle(100);
                files = folder.listFiles();
                posted = shadowOf((NotificationManager) context.getSystemService(NotificationManager.class)).getAllNotifications();
                if (files != null && files.length == 1 && files[0].getName().endsWith(".mp4") && !posted.isEmpty()
                        && (posted.get(0).flags & Notification.FLAG_ONGOING_EVENT) == 0) {
                    break;
                }
            }
            assertEquals(1, files.length);
            // The name is digits, then _ and the CNFile title, then .mp4.
            assertTrue(files[0].getName(), files[0].getName().matches("\\d+_clip\\.mp4"));
            assertArrayEquals(body, Files.readAllBytes(files[0].toPath()));
            // Finished: dismissible, and it opens the downloaded-videos screen.
            assertEquals(1, posted.size());
            assertEquals(0, posted.get(0).flags & Notification.FLAG_ONGOING_EVENT);
            // The notification's title is the saved file name, and its content intent starts
            // VideoTimelineFBActivity.
            assertEquals(files[0].getName(), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
            assertEquals(new ComponentName(context, VideoTimelineFBActivity.class),
                    shadowOf(posted.get(0).contentIntent).getSavedIntents()[0].getComponent());
        } finally {
            // Runs even when an assertion fails, freeing the server port, the library's binding
            // and the service.
            server.stop(0);
            FileDownloader.getImpl().unBindService();
            service.destroy();
        }
    }

    @Test
    public void refusedDownloadsGetNothing() {
        // A file whose page is a YouTube watch URL is refused with a toast, even though
        // permissions are granted.
        requestDownload(new CNFile("yt", "http://127.0.0.1:9/yt.mp4", "https://www.youtube.com/watch?v=1", new Date()),
                PackageManager.PERMISSION_GRANTED);
        assertEquals("Sorry, Youtube does not allow download video.", ShadowToast.getTextOfLatestToast());

        // With permissions denied, the second request adds no toast and binds no service. It never
        // creates the folder either, so listFiles returns null.
        requestDownload(new CNFile("clip", "http://127.0.0.1:9/v.mp4", "http://127.0.0.1/page", new Date()),
                PackageManager.PERMISSION_DENIED);
        idle(1000);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(shadowOf(AppApplication.application).getBoundServiceConnections().isEmpty());
        assertNull(folder.listFiles());
    }

    @Test
    public void downloadedVideosScreenListsAndDeletes() throws Exception {
        folder.mkdirs();
        File older = new File(folder, "1_old.mp4");
        Files.write(older.toPath(), new byte[1536]);
        // older gets a modification time far in the past, while newer keeps the current time;
        // 2_new.mp4 lists first.
        older.setLastModified(1000000);
        File newer = new File(folder, "2_new.mp4");
        Files.write(newer.toPath(), new byte[500]);

        VideoTimelineFBActivity activity = Robolectric.buildActivity(VideoTimelineFBActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        idle(0);
        assertEquals(2, list.getAdapter().getItemCount());
        // Sizes read 500 B for 500 bytes and 1.5 kB for 1536 bytes.
        assertRow(list, 0, "2_new.mp4", "500 B");
        assertRow(list, 1, "1_old.mp4", "1.5 kB");

        // Delete removes the file, toasts Deleted! and drops the row from the adapter.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        idle(0);
        assertFalse(newer.exists());
        assertEquals("Deleted!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        // Measure and layout are forced so the view holder at position 0 is bound to the remaining
        // file.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertRow(list, 0, "1_old.mp4", "1.5 kB");
        // Open with hands the file on through the FileProvider.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnOpenWith).performClick();
        // The started intent carries the real view intent in EXTRA_INTENT. Its content URI names
        // the provider authority, the icast_video path and the file.
        Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://video.downloader.chromecast.provider/icast_video/1_old.mp4", view.getData().toString());
    }

    private static void assertRow(RecyclerView list, int position, String name, String size) {
        // The holder at this position must exist, so the row has to have been laid out.
        android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(size, ((TextView) row.findViewById(R.id.size)).getText().toString());
    }
}
