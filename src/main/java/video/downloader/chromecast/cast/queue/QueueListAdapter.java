package video.downloader.chromecast.cast.queue;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;

import video.downloader.chromecast.R;

/**
 * Shows the cast device's queue from QueueDataProvider, one row per item with its title and the
 * current item marked. Drags and swipes act on the device's queue; the list follows the provider.
 */
public class QueueListAdapter extends RecyclerView.Adapter<QueueListAdapter.QueueItemViewHolder>
        implements QueueItemTouchHelperCallback.ItemTouchHelperAdapter {

    private static final int COLOR_ROW = 0xFFFFFFFF;
    private static final int COLOR_ROW_SELECTED = 0xFFE0E0E0;

    private final QueueDataProvider mProvider;

    public QueueListAdapter(Context context) {
        mProvider = QueueDataProvider.getInstance(context);
        mProvider.setOnQueueDataChangedListener(new QueueDataProvider.OnQueueDataChangedListener() {
            @Override
            public void onQueueDataChanged() {
                notifyDataSetChanged();
            }
        });
        // Rows keep their holder across changes, so a dragged row stays under the finger.
        setHasStableIds(true);
    }

    @Override
    public QueueItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_queue_item, parent, false);
        return new QueueItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QueueItemViewHolder holder, int position) {
        MediaQueueItem item = mProvider.getItem(position);
        holder.mTitle.setText(item.getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE));
        holder.mNowPlaying.setVisibility(item.getItemId() == mProvider.getCurrentItemId()
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public long getItemId(int position) {
        return mProvider.getItem(position).getItemId();
    }

    /**
     * Moves the item on the device; the provider's update then refreshes the list.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return false;
        }
        mProvider.moveItem(fromPosition, toPosition);
        return true;
    }

    /**
     * Removes the item from the device. NO_POSITION (a swipe while the list is being updated) is
     * ignored.
     */
    @Override
    public void onItemDismiss(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        mProvider.removeFromQueue(position);
    }

    /**
     * A row that is being dragged or swiped.
     */
    public interface ItemTouchHelperViewHolder {
        void onItemSelected();

        void onItemClear();
    }

    public static class QueueItemViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {

        /** The row's front, which follows a swipe. */
        public final View mContainer;
        private final TextView mTitle;
        private final View mNowPlaying;

        QueueItemViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.container);
            mTitle = itemView.findViewById(R.id.textTitle);
            mNowPlaying = itemView.findViewById(R.id.textNowPlaying);
        }

        @Override
        public void onItemSelected() {
            mContainer.setBackgroundColor(COLOR_ROW_SELECTED);
        }

        /**
         * Also brings back the front that a swipe moved, as the holder may show another item next.
         */
        @Override
        public void onItemClear() {
            mContainer.setBackgroundColor(COLOR_ROW);
            ViewCompat.setTranslationX(mContainer, 0);
        }
    }
}
