// Stand-in for the Cast SDK's RemoteMediaClient (com.google.android.gms.cast.framework.media), not
// the real library: the project's stand-in cast device (see README). The device's queue is kept in
// memory and every change happens at once (no messages to a receiver), then the callbacks are told.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cast device's player: its queue (each queued item gets a new item id), the item it plays and
 * whether it plays or is paused. While the queue holds items the device plays one of them, unless
 * another sender loaded media on its own (load).
 */
public class RemoteMediaClient {

    private final List<MediaQueueItem> mQueue = new ArrayList<>();
    private final List<Callback> mCallbacks = new ArrayList<>();
    private int mNextItemId = 1;
    private int mCurrentItemId = MediaQueueItem.INVALID_ITEM_ID;
    private MediaInfo mMediaInfo;
    private boolean mPlaying;

    /** Made by the session. */
    public RemoteMediaClient() {
    }

    /** Told whenever the queue, the current item or the play state changes. */
    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public void registerCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    /** The device's queue, current item id and media now. */
    public MediaStatus getMediaStatus() {
        return new MediaStatus(mQueue, mCurrentItemId, mMediaInfo);
    }

    public boolean isPlaying() {
        return mMediaInfo != null && mPlaying;
    }

    /** Plays when paused, pauses when playing; nothing while no media is loaded. */
    public void togglePlayback() {
        if (mMediaInfo == null) {
            return;
        }
        mPlaying = !mPlaying;
        notifyCallbacks();
    }

    /** Replaces the queue with the items and plays the one at startIndex. */
    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        mQueue.clear();
        for (MediaQueueItem item : items) {
            mQueue.add(queued(item));
        }
        play(mQueue.get(startIndex));
        notifyCallbacks();
    }

    /** Inserts the item before the item with that id (at the end for an unknown id) and plays it. */
    public void queueInsertAndPlayItem(MediaQueueItem item, int insertBeforeItemId, JSONObject customData) {
        MediaQueueItem queued = queued(item);
        mQueue.add(indexBefore(insertBeforeItemId), queued);
        play(queued);
        notifyCallbacks();
    }

    /** Inserts the items before the item with that id (at the end for an unknown id). */
    public void queueInsertItems(MediaQueueItem[] items, int insertBeforeItemId, JSONObject customData) {
        int index = indexBefore(insertBeforeItemId);
        for (MediaQueueItem item : items) {
            mQueue.add(index++, queued(item));
        }
        notifyCallbacks();
    }

    public void queueAppendItem(MediaQueueItem item, JSONObject customData) {
        queueInsertItems(new MediaQueueItem[]{item}, MediaQueueItem.INVALID_ITEM_ID, customData);
    }

    /** Moves the item with that id to newIndex of the queue. */
    public void queueMoveItemToNewIndex(int itemId, int newIndex, JSONObject customData) {
        MediaQueueItem item = mQueue.remove(indexOf(itemId));
        mQueue.add(newIndex, item);
        notifyCallbacks();
    }

    /**
     * Removes the item with that id. When it was the current item, the item that takes its place
     * (the new last one when it was last) becomes current, playing or paused as before; an emptied
     * queue leaves the device idle.
     */
    public void queueRemoveItem(int itemId, JSONObject customData) {
        int index = indexOf(itemId);
        mQueue.remove(index);
        if (itemId == mCurrentItemId) {
            if (mQueue.isEmpty()) {
                stop();
                return;
            }
            MediaQueueItem next = mQueue.get(Math.min(index, mQueue.size() - 1));
            mCurrentItemId = next.getItemId();
            mMediaInfo = next.getMedia();
        }
        notifyCallbacks();
    }

    /**
     * Plays the media on its own, outside the queue, which stays as it is: what another sender
     * casting to the same device does. The app itself never calls it.
     */
    public void load(MediaInfo mediaInfo, boolean autoplay) {
        mMediaInfo = mediaInfo;
        mCurrentItemId = MediaQueueItem.INVALID_ITEM_ID;
        mPlaying = autoplay;
        notifyCallbacks();
    }

    /** The device stops and forgets its queue (the session ended). */
    public void stop() {
        mQueue.clear();
        mCurrentItemId = MediaQueueItem.INVALID_ITEM_ID;
        mMediaInfo = null;
        mPlaying = false;
        notifyCallbacks();
    }

    private MediaQueueItem queued(MediaQueueItem item) {
        return new MediaQueueItem.Builder(item).setItemId(mNextItemId++).build();
    }

    private void play(MediaQueueItem item) {
        mCurrentItemId = item.getItemId();
        mMediaInfo = item.getMedia();
        mPlaying = true;
    }

    private int indexOf(int itemId) {
        for (int i = 0; i < mQueue.size(); i++) {
            if (mQueue.get(i).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    private int indexBefore(int itemId) {
        int index = indexOf(itemId);
        return index < 0 ? mQueue.size() : index;
    }

    private void notifyCallbacks() {
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onStatusUpdated();
        }
    }
}
