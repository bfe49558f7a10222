/*
 * Shows the videos that AppApplication.readAllVideos returns in a divided vertical list, one row
 * per FbVideo with thumbnail, name and readable size. The row buttons hand the video's file to
 * AppApplication's open, share and delete helpers, and none of them changes the list. Instead a
 * receiver for the local "ACTION_DELETE" broadcast replaces the adapter's whole list with a fresh
 * read. The receiver is registered in onCreate and unregistered in onDestroy, so only a live
 * screen refreshes.
 */
package video.downloader.chromecast.fbcomponent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import video.downloader.chromecast.R;
import video.downloader.chromecast.application.AppApplication;
import video.downloader.chromecast.application.BaseActivity;
import video.downloader.chromecast.fbcomponent.data.FbVideo;

/**
 * Lists the downloaded videos. Each row offers Open with, Share and Delete; after a delete (the
 * local "ACTION_DELETE" broadcast) the list is read again.
 */
public class VideoTimelineFBActivity extends BaseActivity {
    /**
     * Set in onCreate before the receiver is registered, so onReceive always finds it.
     */
    private VideoAdapter adapter;

    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the whole list rather than one row, so any other change in the folder shows
            // as well.
            adapter.setVideos(AppApplication.readAllVideos());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_timeline);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        adapter = new VideoAdapter();
        // Filled before the adapter is attached, so the first layout already has the rows.
        adapter.setVideos(AppApplication.readAllVideos());
        recyclerView.setAdapter(adapter);

        LocalBroadcastManager.getInstance(this).registerReceiver(deleteReceiver, new IntentFilter("ACTION_DELETE"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it LocalBroadcastManager would keep the
        // receiver, and through it this activity, after the screen closes.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver);
        super.onDestroy();
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {
        private ArrayList<FbVideo> videos = new ArrayList<>();

        void setVideos(ArrayList<FbVideo> videos) {
            // Keeps the given list itself, not a copy, and redraws every row; an empty list shows
            // no rows.
            this.videos = videos;
            notifyDataSetChanged();
        }

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_item, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            // Final so the click listeners below can capture this row's video; each bind sets new
            // listeners, so a reused holder acts on the video it now shows.
            final FbVideo video = videos.get(position);
            // ThumbnailMediaRequestHandler makes the thumbnail from the file's path.
            Picasso.get().load(video.file).placeholder(R.mipmap.ic_video).into(holder.thumbnail);
            holder.name.setText(video.name);
            // The size was read when the FbVideo was made, so a file that changes later shows its
            // old size until the list is read again.
            holder.size.setText(AppApplication.readableFileSize(video.size));
            holder.openWith.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppApplication.openWith(VideoTimelineFBActivity.this, video.file);
                }
            });
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppApplication.shareTrack(VideoTimelineFBActivity.this, video.file);
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is not touched here; it refreshes only when an "ACTION_DELETE"
                    // broadcast arrives.
                    AppApplication.deletedFile(VideoTimelineFBActivity.this, video.file);
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    /**
     * Static, so holders keep no reference to the activity; it only caches the row's views, looked
     * up once per inflated row.
     */
    private static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;
        final TextView size;
        final View openWith;
        final View share;
        final View delete;

        VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            name = itemView.findViewById(R.id.name);
            size = itemView.findViewById(R.id.size);
            openWith = itemView.findViewById(R.id.btnOpenWith);
            share = itemView.findViewById(R.id.btnShare);
            delete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
