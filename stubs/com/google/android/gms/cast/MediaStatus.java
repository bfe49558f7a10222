// Stand-in for the Cast SDK's MediaStatus (com.google.android.gms.cast), not the real library: the
// project's stand-in cast device (see README). A snapshot of the device's queue and current media.
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the cast device holds at one moment: its queue, the id of the item it plays and the media it
 * plays (which is not a queue item when another sender loaded it on its own).
 */
public class MediaStatus {

    public static final int REPEAT_MODE_REPEAT_OFF = 0;

    private final List<MediaQueueItem> mQueueItems;
    private final int mCurrentItemId;
    private final MediaInfo mMediaInfo;

    /** Made by the stand-in device. */
    public MediaStatus(List<MediaQueueItem> queueItems, int currentItemId, MediaInfo mediaInfo) {
        mQueueItems = Collections.unmodifiableList(new ArrayList<>(queueItems));
        mCurrentItemId = currentItemId;
        mMediaInfo = mediaInfo;
    }

    /** The device's queue in play order; empty when nothing is queued. */
    public List<MediaQueueItem> getQueueItems() {
        return mQueueItems;
    }

    /** MediaQueueItem.INVALID_ITEM_ID when the device plays no queue item. */
    public int getCurrentItemId() {
        return mCurrentItemId;
    }

    /** The media the device plays, null when it plays nothing. */
    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }
}
