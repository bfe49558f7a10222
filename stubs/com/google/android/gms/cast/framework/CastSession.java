// Stand-in for the Cast SDK's CastSession (com.google.android.gms.cast.framework), not the real
// library: the project's stand-in cast device (see README).
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * A connection to the cast device. Its RemoteMediaClient is the device's player and queue.
 */
public class CastSession {

    private final RemoteMediaClient mRemoteMediaClient = new RemoteMediaClient();
    private boolean mConnected = true;

    CastSession() {
    }

    public boolean isConnected() {
        return mConnected;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return mRemoteMediaClient;
    }

    void end() {
        mConnected = false;
        mRemoteMediaClient.stop();
    }
}
