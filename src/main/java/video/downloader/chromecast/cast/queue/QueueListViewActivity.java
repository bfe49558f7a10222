/*
 * Builds the queue screen: a RecyclerView with a linear layout fed by QueueListAdapter, and an
 * ItemTouchHelper whose callback passes drags and swipes to that adapter. The adapter makes itself
 * the listener of the shared QueueDataProvider, which outlives this screen.
 */
package video.downloader.chromecast.cast.queue;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import video.downloader.chromecast.R;
import video.downloader.chromecast.cast.BaseCastActivity;

/**
 * The cast device's queue in play order. A long-press drag moves an item and a swipe removes it.
 */
public class QueueListViewActivity extends BaseCastActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_list_view);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        QueueListAdapter adapter = new QueueListAdapter(this);
        recyclerView.setAdapter(adapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new QueueItemTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the adapter's listener so the provider stops notifying this closed screen's list.
        QueueDataProvider.getInstance(this).setOnQueueDataChangedListener(null);
    }
}
