/*
 * Static helpers for screen queries, time formatting, cast-queue menus and turning address-bar
 * input into a URL. showQueuePopup falls back to showDownloadPopup when there is no connected
 * session or media client. Otherwise it picks a menu from the QueueDataProvider state and maps the
 * chosen item to RemoteMediaClient queue calls. When the local queue is detached, it rebuilds the
 * queue through rebuildQueueAndAppend. Download choices are sent as a local "ACTION_GET" broadcast
 * carrying the CNFile extra. makeValidURL checks input with isValidURL and URLUtil and falls back
 * to a search URL.
 */
package video.downloader.chromecast.tool;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import video.downloader.chromecast.R;
import video.downloader.chromecast.cast.ExpandedControlsActivity;
import video.downloader.chromecast.cast.queue.QueueDataProvider;
import video.downloader.chromecast.common.CCFirebaseEvent;
import video.downloader.chromecast.common.CCGoogleAds;
import video.downloader.chromecast.videodetect.CNFile;

public class Utils {

    private static final String TAG = "Utils";

    // Prefetch 20 seconds before the end
    private static final int PRELOAD_TIME_S = 20;

    private Utils() {
        // unused default constructor
    }

    /**
     * Pixel width and height of the default display, as reported by Display.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //noinspection ConstantConditions
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        return new Point(width, height);
    }

    public static boolean isOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            // Any lookup failure leaves versionName null, so callers must handle a null return.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Ignore
        }
        return versionName;
    }

    public static void showToast(Context context, int resourceId) {
        Toast.makeText(context, context.getString(resourceId), Toast.LENGTH_LONG).show();
    }

    /**
     * Formats time from milliseconds to hh:mm:ss string format.
     */
    public static String formatMillis(int millisec) {
        // Integer division drops leftover milliseconds; for example, 3,725,000 ms gives 3725 s, 1
        // h, 2 min and 5 s, which formats as "1:02:05", while 65,000 ms gives "1:05".
        int seconds = millisec / 1000;
        int hours = seconds / (60 * 60);
        int minutes = (seconds / 60) % 60;
        seconds %= 60;

        String time;
        if (hours > 0) {
            time = String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            time = String.format(Locale.ROOT, "%d:%02d", minutes, seconds);
        }

        return time;
    }

    /**
     * Returns {@code true} if a cast device is connected.
     */
    public static boolean isConnectCastDevice(Context context) {
        CastSession castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        // A session object can exist while still connecting, so both checks are needed.
        return castSession != null && castSession.isConnected();
    }

    /**
     * Shows a popup to play or queue the media on the connected cast device, or the download
     * popup when no cast device is available.
     */
    public static void showQueuePopup(final Context context, View view, final MediaInfo mediaInfo, final CNFile file) {
        // Both a connected session and a media client are needed; without either, only the
        // download menu is offered.
        CastSession castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        if (castSession == null || !castSession.isConnected()) {
            Log.w(TAG, "showQueuePopup(): not connected to a cast device");
            showDownloadPopup(context, view, file);
            return;
        }

        final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            Log.w(TAG, "showQueuePopup(): null RemoteMediaClient");
            showDownloadPopup(context, view, file);
            return;
        }

        final QueueDataProvider provider = QueueDataProvider.getInstance(context);
        PopupMenu popup = new PopupMenu(context, view);
        // The detached menu is used when the local queue is detached or empty, so the handler
        // below only sees the choices that menu offers in those states.
        int popupLayout = (provider.isQueueDetached() || provider.getCount() == 0)
                ? R.menu.detached_popup_add_to_queue : R.menu.popup_add_to_queue;
        popup.getMenuInflater().inflate(popupLayout, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An ad is shown or loaded on every menu click, before the chosen action runs.
                CCGoogleAds.get().showOrLoad(context);

                // Download is handled first and returns before any queue work, so it never touches
                // the cast session.
                if (item.getItemId() == R.id.action_download_now) {
                    Intent intent = new Intent("ACTION_GET");
                    intent.putExtra("CNFile", file);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    CCFirebaseEvent.get(context).logEvent("GET_FILE");
                    return true;
                }

                MediaQueueItem queueItem = new MediaQueueItem.Builder(mediaInfo)
                        .setAutoplay(true)
                        .setPreloadTime(PRELOAD_TIME_S)
                        .build();
                MediaQueueItem[] newItemArray = {queueItem};

                boolean isDetachedFromQueue = provider.isQueueDetached();
                int queueCount = provider.getCount();

                String message = null;

                // Detached with items: the whole queue is resent with the new item appended,
                // starting at index queueCount, which is the new item. For example, 3 existing
                // items build a 4-item array that starts at index 3. Any other choice is left
                // unhandled.
                if (isDetachedFromQueue && queueCount > 0) {
                    if (item.getItemId() == R.id.action_play_now
                            || item.getItemId() == R.id.action_add_to_queue) {
                        CCFirebaseEvent.get(context).logEvent("PLAY_AND_ADD_QUEUE");
                        List<MediaQueueItem> existingItems = provider.getItems();
                        MediaQueueItem[] newArray = Utils.rebuildQueueAndAppend(existingItems, queueItem);
                        remoteMediaClient.queueLoad(newArray, queueCount, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);

                    } else {
                        return false;
                    }

                } else if (queueCount == 0) {
                    // With an empty queue, any non-download choice loads a one-item queue starting
                    // at that item.
                    remoteMediaClient.queueLoad(newItemArray, 0,
                            MediaStatus.REPEAT_MODE_REPEAT_OFF, null);

                } else {
                    // The new item is placed relative to the currently playing item.
                    int itemId = provider.getCurrentItemId();

                    if (item.getItemId() == R.id.action_play_now) {
                        remoteMediaClient.queueInsertAndPlayItem(queueItem, itemId, null);
                        CCFirebaseEvent.get(context).logEvent("PLAY_NOW");

                    } else if (item.getItemId() == R.id.action_play_next) {
                        CCFirebaseEvent.get(context).logEvent("PLAY_NEXT");
                        // Play next inserts before the item after the current one. For example,
                        // with 5 items and the current item at index 2, the insert goes before
                        // index 3; if the current item is last, there is no following item, so the
                        // new one is appended.
                        int maxIndex = provider.getCount() - 1;
                        int index = provider.getPositionByItemId(itemId);
                        if (index == maxIndex) {
                            remoteMediaClient.queueAppendItem(queueItem, null);

                        } else {
                            itemId = provider.getItem(index + 1).getItemId();
                            remoteMediaClient.queueInsertItems(newItemArray, itemId, null);
                        }
                        message = context.getString(R.string.queue_item_added_to_play_next);

                    } else if (item.getItemId() == R.id.action_add_to_queue) {
                        CCFirebaseEvent.get(context).logEvent("ADD_QUEUE");
                        remoteMediaClient.queueAppendItem(queueItem, null);
                        message = context.getString(R.string.queue_item_added_to_queue);

                    } else {
                        return false;
                    }
                }

                // Only Play Now opens the full-screen controller, whichever queue branch ran.
                if (item.getItemId() == R.id.action_play_now) {
                    // Play Now action will navigate to the full screen media controller
                    Intent intent = new Intent(context, ExpandedControlsActivity.class);
                    context.startActivity(intent);
                }

                // A toast appears only for play-next and add-to-queue on an attached, non-empty
                // queue, since only those set a message.
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Download-only menu used when casting is unavailable; it sends the same local broadcast but
     * logs no event and shows no ad.
     */
    public static void showDownloadPopup(final Context context, View view, final CNFile file) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.popup_download, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_download_now) {
                    Intent intent = new Intent("ACTION_GET");
                    intent.putExtra("CNFile", file);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Returns null for a null or empty list; otherwise returns a same-sized array of id-free
     * copies.
     */
    public static MediaQueueItem[] rebuildQueue(List<MediaQueueItem> queueItems) {
        if (queueItems != null && !queueItems.isEmpty()) {
            MediaQueueItem[] rebuiltQueueItems = new MediaQueueItem[queueItems.size()];
            for (int i = 0; i < queueItems.size(); i++) {
                rebuiltQueueItems[i] = rebuildQueueItem(queueItems.get(i));
            }
            return rebuiltQueueItems;
        } else {
            return null;
        }
    }

    /**
     * Never returns null: an empty or null list yields a one-element array holding just the
     * appended item, which is left unchanged.
     */
    public static MediaQueueItem[] rebuildQueueAndAppend(List<MediaQueueItem> queueItems, MediaQueueItem itemToAppend) {
        if (queueItems != null && !queueItems.isEmpty()) {
            MediaQueueItem[] rebuiltQueueItems = new MediaQueueItem[queueItems.size() + 1];
            for (int i = 0; i < queueItems.size(); i++) {
                rebuiltQueueItems[i] = rebuildQueueItem(queueItems.get(i));
            }
            rebuiltQueueItems[queueItems.size()] = itemToAppend;
            return rebuiltQueueItems;
        } else {
            return new MediaQueueItem[] {itemToAppend};
        }
    }

    /**
     * The copy keeps the media and settings but drops the item id assigned in the old queue, so it
     * can be loaded as a fresh entry.
     */
    public static MediaQueueItem rebuildQueueItem(MediaQueueItem item) {
        return new MediaQueueItem.Builder(item)
                .clearItemId()
                .build();
    }

    // Accepts bare host names and full URLs; anything else becomes a search query
    public static String makeValidURL(String url) {
        // Null or empty input yields null rather than a search URL.
        if (url == null || url.length() == 0) {
            return null;
        } else {
            try {
                if (isValidURL(url)) {
                    if (!url.startsWith("http")) {
                        url = "http://" + url;
                    }
                    if (URLUtil.isValidUrl(url)) {
                        return url;
                    } else {
                        // Text that looks like a host but that URLUtil still rejects is searched
                        // instead.
                        return makeSearchUrl(url);
                    }
                } else {
                    return makeSearchUrl(url);
                }
            } catch (Exception ex) {
                // Any failure, including the encoding exception from makeSearchUrl, gives null.
                return null;
            }
        }
    }

    private static String makeSearchUrl(String keyword) throws UnsupportedEncodingException {
        // The keyword is form-encoded, so "cat videos" becomes "cat+videos" in the query.
        return "https://www.google.com/search?q=" + URLEncoder.encode(keyword, "UTF-8");
    }

    private static boolean isValidURL(String url) {
        // Rough host test: no spaces and at least one dot, so "a b.c" and "localhost" are treated
        // as search terms.
        if (url.contains(" ")) {
            return false;

        } else if (url.contains(".")) {
            return true;

        } else {
            return false;
        }
    }
}
