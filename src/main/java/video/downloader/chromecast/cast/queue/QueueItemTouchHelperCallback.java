package video.downloader.chromecast.cast.queue;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Connects ItemTouchHelper gestures on the queue list to an ItemTouchHelperAdapter. A long-press
 * drag reorders an item, and a swipe toward the end dismisses it.
 */
public class QueueItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public QueueItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }


    /**
     * Items can be dragged up or down and swiped towards the end.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // END follows layout direction, so the swipe goes rightward in left-to-right layouts and
        // leftward in right-to-left ones.
        final int swipeFlags = ItemTouchHelper.END;

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * Dragging starts on a long press.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * Items can be swiped away.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * Items can be dragged up and down, but only within the same view type.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Refusing the move keeps rows of different view types from trading places.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // This is called at every step of a drag, so the adapter must move its data each time. The
        // result of onItemMove is ignored, and the move is always reported as done.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * A swiped item is dismissed.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter receives the holder's position unchanged. This may be
        // RecyclerView.NO_POSITION (-1) while an adapter update is pending.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * When swiping, only the item's container follows the swipe.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // During a swipe the default translation of the whole row is skipped. Only mContainer
        // moves, so views behind it stay in place. Other holder types do not move while being
        // swiped.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Move the container horizontally along with the swipe
            if (viewHolder instanceof QueueListAdapter.QueueItemViewHolder) {
                QueueListAdapter.QueueItemViewHolder queueItemViewHolder
                        = (QueueListAdapter.QueueItemViewHolder) viewHolder;
                // dX is the horizontal swipe offset in pixels.
                ViewCompat.setTranslationX(queueItemViewHolder.mContainer, dX);
            }
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * When a new item is selected, and if it's an item we care about, tell the appropriate
     * ViewHolder implementation that interaction has started.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state arrives when an interaction ends. That case is handled in clearView
        // instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof QueueListAdapter.ItemTouchHelperViewHolder) {
                QueueListAdapter.ItemTouchHelperViewHolder itemViewHolder =
                        (QueueListAdapter.ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * When we're finished with the current interaction, tell the ViewHolder implementations
     * that interaction has ended.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Called once a drag or swipe has ended, after its settle animation.
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof QueueListAdapter.ItemTouchHelperViewHolder) {
            QueueListAdapter.ItemTouchHelperViewHolder itemViewHolder =
                    (QueueListAdapter.ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }


    }

    /**
     * Implemented by the list adapter. The callback passes it raw adapter positions taken from the
     * view holders.
     */
    public interface ItemTouchHelperAdapter {
        /**
         * Called when an item has been dragged far enough to trigger a move. This is called every
         * time an item is shifted, and <strong>not</strong> at the end of a "drop" event.<br/>
         * <br/>
         * Implementations should call {@link RecyclerView.Adapter#notifyItemMoved(int, int)} after
         * adjusting the underlying data to reflect this move.
         *
         * @param fromPosition The start position of the moved item.
         * @param toPosition   Then resolved position of the moved item.
         * @return True if the item was moved to the new adapter position.
         * @see RecyclerView.ViewHolder#getAdapterPosition()
         * @see RecyclerView.Adapter#notifyItemMoved(int, int)
         */
        boolean onItemMove(int fromPosition, int toPosition);

        /**
         * Called when an item has been dismissed by a swipe.<br/>
         * <br/>
         * Implementations should call {@link RecyclerView.Adapter#notifyItemRemoved(int)} after
         * adjusting the underlying data to reflect this removal.
         *
         * @param position The position of the item dismissed.
         * @see RecyclerView.ViewHolder#getAdapterPosition()
         * @see RecyclerView.Adapter#notifyItemRemoved(int)
         */
        void onItemDismiss(int position);
    }
}
