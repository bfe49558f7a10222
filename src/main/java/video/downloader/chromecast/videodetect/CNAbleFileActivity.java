/*
 * Lists the CNFile entries from AppApplication.allFiles, each showing its name and url. A row tap
 * builds a MediaInfo from the file and hands it, along with the row view and the file, to
 * Utils.showQueuePopup. A receiver for the local "ACTION_GET" broadcast, registered for the
 * screen's lifetime, takes the "CNFile" extra and asks PermissionHelper for
 * AppApplication.PERMISSIONS. On a grant it passes the file to AppApplication.getFile, and
 * BaseActivity forwards the permission result to PermissionHelper so that the callback runs.
 */
package video.downloader.chromecast.videodetect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import video.downloader.chromecast.R;
import video.downloader.chromecast.application.AppApplication;
import video.downloader.chromecast.application.BaseActivity;
import video.downloader.chromecast.permission.PermissionCallback;
import video.downloader.chromecast.permission.PermissionHelper;
import video.downloader.chromecast.tool.Utils;

/**
 * Lists the videos found on the pages (AppApplication.allFiles). Tapping one offers to cast or
 * download it; a download choice comes back as the local "ACTION_GET" broadcast, which starts the
 * download once the storage permissions are granted.
 */
public class CNAbleFileActivity extends BaseActivity {
    private FileAdapter adapter;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read from the broadcast's extra rather than the list, and final so the permission
            // callback can still use it when the answer comes, which may be after onReceive
            // returns.
            final CNFile file = (CNFile) intent.getSerializableExtra("CNFile");
            PermissionHelper.askForPermission(CNAbleFileActivity.this, AppApplication.PERMISSIONS, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    AppApplication.getFile(file);
                }

                @Override
                public void permissionRefused() {
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_able_file);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Lives from onCreate to onDestroy, not just while resumed, so a broadcast that arrives
        // while the screen is paused or stopped is still handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("ACTION_GET"));
    }

    /**
     * The list is read again each time the screen shows, as pages may have added videos meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A copy, so the adapter's list does not change under it when allFiles grows between
        // resumes.
        adapter.setFiles(new ArrayList<>(AppApplication.allFiles));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void onFileClick(View rowView, CNFile file) {
        // The name and the page url (desc) go in first, then an empty string, 0, the video url and
        // "video/mp4"; the CNFile goes along so a download picked in the popup can come back as
        // the "ACTION_GET" broadcast.
        Utils.showQueuePopup(this, rowView,
                AppApplication.buildMediaInfo(file.name, file.desc, "", 0, file.url, "video/mp4"), file);
    }

    private class FileAdapter extends RecyclerView.Adapter<FileViewHolder> {
        private List<CNFile> files = new ArrayList<>();

        void setFiles(List<CNFile> files) {
            // Keeps the given list itself; onResume passes a fresh copy each time.
            this.files = files;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_able_file_item, parent, false);
            return new FileViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final FileViewHolder holder, int position) {
            // Final so the click listener can capture it; each bind replaces the row's listener,
            // so a reused row opens the file it now shows.
            final CNFile file = files.get(position);
            holder.name.setText(file.name);
            holder.url.setText(file.url);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the tapped row, passed on with its file.
                    onFileClick(v, file);
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }

    /**
     * Static, so holders keep no reference to the activity; the two views are looked up once per
     * inflated row.
     */
    private static class FileViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView url;

        FileViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.textName);
            url = itemView.findViewById(R.id.textUrl);
        }
    }
}
