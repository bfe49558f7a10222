/*
 * Shows every stored bookmark in a vertical list and hands the tapped one back through a local
 * broadcast. onCreate reads the rows once through BookmarkStore.getAllBookmarkItems, wraps them in
 * a BookmarkAdapter and installs a click listener. A tap packs the bookmark's title and url into a
 * BOOKMARK_ACTION_SELECTED intent, sends it on the application's LocalBroadcastManager and then
 * closes the screen. The list is not reloaded while the screen stays open.
 */
package video.downloader.chromecast.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import video.downloader.chromecast.R;
import video.downloader.chromecast.application.BaseActivity;
import video.downloader.chromecast.bookmark.manager.BookmarkStore;
import video.downloader.chromecast.bookmark.model.Bookmark;

public class BookmarkActivity extends BaseActivity {
    private BookmarkAdapter adapter;
    private RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        recyclerView = findViewById(R.id.recyclerView);
        //new recyclerView优化
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new BookmarkAdapter(BookmarkStore.getAllBookmarkItems(this));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's own data list, which holds the reversed query
                // order built by getAllBookmarkItems.
                Bookmark bookMark = (Bookmark) adapter.getData().get(position);
                Intent intent = new Intent("BOOKMARK_ACTION_SELECTED");
                intent.putExtra("title", bookMark.title);
                intent.putExtra("url", bookMark.url);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }
}
