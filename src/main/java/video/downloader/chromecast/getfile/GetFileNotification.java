package video.downloader.chromecast.getfile;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;

/**
 * Download listener that shows each task's progress in a NotificationItem. When a task ends, its
 * notification stays up (dismissible) instead of being cancelled.
 */
public class GetFileNotification extends FileDownloadNotificationListener {

    public GetFileNotification(FileDownloadNotificationHelper<NotificationItem> helper) {
        super(helper);
    }

    /**
     * One notification per task, keyed by the task id: the file name as title, the url as text.
     */
    @Override
    protected BaseNotificationItem create(BaseDownloadTask task) {
        return new NotificationItem(task.getId(), task.getFilename(), task.getUrl());
    }

    /**
     * Keeps the finished, paused or failed download's notification, so the user can tap it to
     * see the downloads or swipe it away.
     */
    @Override
    protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
        return true;
    }
}
