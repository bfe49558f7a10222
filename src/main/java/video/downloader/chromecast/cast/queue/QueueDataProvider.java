package video.downloader.chromecast.cast.queue;

import android.content.Context;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's copy of the cast device's queue. It follows the connected session's RemoteMediaClient
 * through its callback, and is empty while no device is connected.
 */
public class QueueDataProvider {

    private static QueueDataProvider sInstance;

    private final List<MediaQueueItem> mQueue = new ArrayList<>();
    private int mCurrentItemId = MediaQueueItem.INVALID_ITEM_ID;
    private boolean mDetachedQueue = true;
    private RemoteMediaClient mRemoteMediaClient;
    private OnQueueDataChangedListener mListener;

    private final RemoteMediaClient.Callback mRemoteMediaClientCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            syncWithRemoteQueue();
        }
    };

    /**
     * Told after every change of the queue or of its current item.
     */
    public interface OnQueueDataChangedListener {
        void onQueueDataChanged();
    }

    private QueueDataProvider(Context context) {
        SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        sessionManager.addSessionManagerListener(new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                setRemoteMediaClient(session.getRemoteMediaClient());
            }

            @Override
            public void onSessionEnded(CastSession session, int error) {
                setRemoteMediaClient(null);
            }
        }, CastSession.class);

        CastSession session = sessionManager.getCurrentCastSession();
        setRemoteMediaClient(session != null ? session.getRemoteMediaClient() : null);
    }

    public static synchronized QueueDataProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QueueDataProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    private void setRemoteMediaClient(RemoteMediaClient remoteMediaClient) {
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.unregisterCallback(mRemoteMediaClientCallback);
        }
        mRemoteMediaClient = remoteMediaClient;
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.registerCallback(mRemoteMediaClientCallback);
        }
        syncWithRemoteQueue();
    }

    private void syncWithRemoteQueue() {
        mQueue.clear();
        mCurrentItemId = MediaQueueItem.INVALID_ITEM_ID;
        MediaStatus mediaStatus = mRemoteMediaClient != null ? mRemoteMediaClient.getMediaStatus() : null;
        if (mediaStatus != null) {
            mQueue.addAll(mediaStatus.getQueueItems());
            mCurrentItemId = mediaStatus.getCurrentItemId();
        }
        // Detached: the queue is empty, or the device plays something that is not one of its items.
        mDetachedQueue = mQueue.isEmpty() || getPositionByItemId(mCurrentItemId) < 0;
        if (mListener != null) {
            mListener.onQueueDataChanged();
        }
    }

    public void setOnQueueDataChangedListener(OnQueueDataChangedListener listener) {
        mListener = listener;
    }

    public boolean isQueueDetached() {
        return mDetachedQueue;
    }

    public int getCount() {
        return mQueue.size();
    }

    /**
     * The queue in play order (a copy).
     */
    public List<MediaQueueItem> getItems() {
        return new ArrayList<>(mQueue);
    }

    public MediaQueueItem getItem(int position) {
        return mQueue.get(position);
    }

    /**
     * MediaQueueItem.INVALID_ITEM_ID when the device plays no queue item.
     */
    public int getCurrentItemId() {
        return mCurrentItemId;
    }

    /**
     * The item's position in the queue, -1 when no item has that id.
     */
    public int getPositionByItemId(int itemId) {
        for (int i = 0; i < mQueue.size(); i++) {
            if (mQueue.get(i).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves the item at fromPosition to toPosition in the device's queue.
     */
    public void moveItem(int fromPosition, int toPosition) {
        mRemoteMediaClient.queueMoveItemToNewIndex(mQueue.get(fromPosition).getItemId(), toPosition, null);
    }

    /**
     * Removes the item at position from the device's queue.
     */
    public void removeFromQueue(int position) {
        mRemoteMediaClient.queueRemoveItem(mQueue.get(position).getItemId(), null);
    }
}
