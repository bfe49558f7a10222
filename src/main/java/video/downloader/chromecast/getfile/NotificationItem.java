/*
 * Builds and refreshes a download-progress notification for one FileDownloader task. The
 * constructor prepares a PendingIntent that opens VideoTimelineFBActivity, registers the "FBDL"
 * channel on Android O and later, and sets up a builder with a silent, low-priority, ongoing
 * style. show() is called with each status change or progress tick. It reuses that same builder to
 * adjust the dismissible flag, text, ticker and progress bar. It then posts the result under the
 * item's id, replacing the previous notification.
 */
package video.downloader.chromecast.getfile;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import video.downloader.chromecast.R;
import video.downloader.chromecast.application.AppApplication;
import video.downloader.chromecast.fbcomponent.VideoTimelineFBActivity;

public class NotificationItem extends BaseNotificationItem {
    /**
     * Opens the main activity when the notification is tapped; set once in the constructor and
     * attached to the builder there.
     */
    PendingIntent pendingIntent;
    /**
     * Created in the constructor and mutated on every show() call, so each update keeps the icon,
     * channel and intent set up front.
     */
    NotificationCompat.Builder builder;

    public NotificationItem(int id, String title, String desc) {
        super(id, title, desc);

        // The PendingIntent to launch our activity if the user selects
        // this notification
        Intent[] mainIntents = {Intent.makeMainActivity(new ComponentName(AppApplication.application, VideoTimelineFBActivity.class))};
        // Request code 0 with FLAG_UPDATE_CURRENT means every item shares one PendingIntent slot,
        // and creating a new one updates the existing entry instead of adding another.
        pendingIntent =
                PendingIntent.getActivities(AppApplication.application, 0,
                        mainIntents, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels are required from API 26; the id "FBDL" created here must match the channel id
        // passed to the builder below, or posts on those devices have no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("FBDL", "FBDL", NotificationManager.IMPORTANCE_DEFAULT);
            // A pattern holding a single zero delay has no vibrate segment, so vibration is
            // enabled without producing a buzz.
            mChannel.setVibrationPattern(new long[]{0L});
            mChannel.enableVibration(true);
            NotificationManager mNotificationManager = AppApplication.application.getSystemService(
                    NotificationManager.class);
            if (mNotificationManager == null) {
                return;
            }
            mNotificationManager.createNotificationChannel(mChannel);
        }

        builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), "FBDL");
        // The initial state is ongoing and silent, with the constructor's desc as text; show()
        // overwrites title, text and ongoing on each call.
        builder.setOngoing(true)
                .setSound(null)
                .setVibrate(new long[]{0L})
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentTitle(getTitle())
                .setContentText(desc)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_video);
    }

    @Override
    public void show(boolean statusChanged, int status, boolean isIndeterminate) {
        final String desc = getDesc();
        // Active states (pending, started, progress, retry, warn) keep the notification
        // non-dismissible, while completed, paused and error let the user swipe it away; any other
        // status leaves the previous flag.
        switch (status) {
            case FileDownloadStatus.pending:
            case FileDownloadStatus.started:
                builder.setOngoing(true);
                break;
            case FileDownloadStatus.progress:
                builder.setOngoing(true);
                break;
            case FileDownloadStatus.retry:
                builder.setOngoing(true);
                break;
            case FileDownloadStatus.completed:
                builder.setOngoing(false);
                break;
            case FileDownloadStatus.paused:
                builder.setOngoing(false);
                break;
            case FileDownloadStatus.error:
                builder.setOngoing(false);
                break;
            case FileDownloadStatus.warn:
                builder.setOngoing(true);
                break;
        }

        builder.setContentTitle(getTitle()).setContentText(desc);

        // The ticker is set only on a status change, so plain progress ticks do not re-announce
        // the same text.
        if (statusChanged) {
            builder.setTicker(desc);
        }

        // Finished or failed downloads drop the bar: a max of 0 with current 0 removes it from the
        // layout.
        if (status == FileDownloadStatus.error || status == FileDownloadStatus.completed) {
            builder.setProgress(0, 0, false);
        } else {
            // Otherwise the bar shows sofar against total; for example, 300 of 1000 draws it 30%
            // full.
            builder.setProgress(getTotal(), getSofar(), !isIndeterminate);
        }

        // Posting under the same id replaces the earlier notification instead of stacking a new
        // one.
        getManager().notify(getId(), builder.build());
    }
}
