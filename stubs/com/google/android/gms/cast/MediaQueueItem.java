// Stand-in for the Cast SDK's MediaQueueItem (com.google.android.gms.cast), not the real library:
// the project's stand-in cast device (see README).
package com.google.android.gms.cast;

/**
 * An entry of a cast device's queue. The device gives each item it queues a new item id; an item
 * that was never queued has INVALID_ITEM_ID.
 */
public class MediaQueueItem {

    public static final int INVALID_ITEM_ID = 0;

    private final MediaInfo mMedia;
    private int mItemId = INVALID_ITEM_ID;
    private boolean mAutoplay;
    private double mPreloadTime;

    private MediaQueueItem(MediaInfo media) {
        mMedia = media;
    }

    public int getItemId() {
        return mItemId;
    }

    public MediaInfo getMedia() {
        return mMedia;
    }

    public static class Builder {

        private final MediaQueueItem mItem;

        public Builder(MediaInfo media) {
            mItem = new MediaQueueItem(media);
        }

        /** A copy of the item, its item id included. */
        public Builder(MediaQueueItem item) {
            mItem = new MediaQueueItem(item.mMedia);
            mItem.mItemId = item.mItemId;
            mItem.mAutoplay = item.mAutoplay;
            mItem.mPreloadTime = item.mPreloadTime;
        }

        public Builder setAutoplay(boolean autoplay) {
            mItem.mAutoplay = autoplay;
            return this;
        }

        public Builder setPreloadTime(double preloadTime) {
            mItem.mPreloadTime = preloadTime;
            return this;
        }

        public Builder clearItemId() {
            mItem.mItemId = INVALID_ITEM_ID;
            return this;
        }

        /** Used by the stand-in device when it queues the item. */
        public Builder setItemId(int itemId) {
            mItem.mItemId = itemId;
            return this;
        }

        public MediaQueueItem build() {
            return mItem;
        }
    }
}
