/*
 * Shows the current cast session's playback and lets the user toggle it. onCreate looks up the
 * session and finishes when none is connected; otherwise it keeps the session's RemoteMediaClient
 * and registers a status callback on it. updateViews runs once in onCreate and again on each
 * status update, redrawing the title and the button from the device's media status. onDestroy
 * removes the callback again.
 */
package video.downloader.chromecast.cast;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import video.downloader.chromecast.R;

/**
 * Controls of the cast device: the title of what it plays and a play/pause button. It closes at
 * once when no device is connected.
 */
public class ExpandedControlsActivity extends BaseCastActivity {

    private RemoteMediaClient mRemoteMediaClient;
    private TextView mTitle;
    private Button mPlayPause;

    /**
     * The same instance must be passed to registerCallback and unregisterCallback, so it is kept
     * in a field.
     */
    private final RemoteMediaClient.Callback mCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            updateViews();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expanded_controls);
        mTitle = findViewById(R.id.textTitle);
        mPlayPause = findViewById(R.id.btnPlayPause);

        CastSession castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        if (castSession == null || !castSession.isConnected()) {
            // Returning here leaves mRemoteMediaClient null, which is why onDestroy checks it
            // before unregistering.
            finish();
            return;
        }
        mRemoteMediaClient = castSession.getRemoteMediaClient();
        mRemoteMediaClient.registerCallback(mCallback);

        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the device to toggle; the button's label changes when the resulting
                // onStatusUpdated runs updateViews.
                mRemoteMediaClient.togglePlayback();
            }
        });
        updateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.unregisterCallback(mCallback);
        }
    }

    /**
     * With nothing loaded on the device the title is empty and the button disabled.
     */
    private void updateViews() {
        MediaInfo mediaInfo = mRemoteMediaClient.getMediaStatus().getMediaInfo();
        mTitle.setText(mediaInfo != null ? mediaInfo.getMetadata().getString(MediaMetadata.KEY_TITLE) : "");
        mPlayPause.setEnabled(mediaInfo != null);
        mPlayPause.setText(mRemoteMediaClient.isPlaying() ? "Pause" : "Play");
    }
}
