package video.downloader.chromecast.watcher;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Watcher {

    /**
     * Created with the constructing thread's looper, so the Watcher must be built on a thread that
     * has one; stopWatcher posts here.
     */
    final Handler handler = new Handler();
    private ScheduledExecutorService scheduler;
    private WatcherListener listener;

    /**
     * Constructor
     *
     * @param listener The WatcherListener instance
     */
    public Watcher(WatcherListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the watcher. Note, if there is already a watcher running, it will be stopped.
     */
    public void startWatcher() {
        // make sure there isn't already a scheduler running
        stopWatcherNow();

        // create the scheduler and schedule the watcher task to run periodically
        scheduler = Executors.newScheduledThreadPool(1);
        final Runnable watcherTask = new Runnable() {
            public void run() {
                // The scheduler thread only hands off, so onWatcherDidFire and the listener always
                // run on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        onWatcherDidFire();
                    }
                });
            }

        };
        // First tick fires immediately, then every 2000 ms.
        scheduler.scheduleAtFixedRate(watcherTask, 0, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops the watcher asynchronously.
     */
    public void stopWatcher() {
        // Drops any earlier pending stop, so repeated calls restart the 500 ms delay. A
        // startWatcher within that window is stopped as well when it fires.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopWatcherNow();
            }
        }, 500);
    }

    /**
     * Stops the watcher synchronously.
     */
    private void stopWatcherNow() {
        if (scheduler != null) {
            try {
                // Stops further ticks; ticks already posted to the main looper still reach the
                // listener.
                scheduler.shutdown();
                scheduler = null;
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Fires when the watcher runs.
     */
    private void onWatcherDidFire() {
        if (listener != null) {
            listener.onWatcherDidFire();
        }
    }

    /**
     * Interface listener for the watcher.
     */
    public interface WatcherListener {
        void onWatcherDidFire();
    }
}
