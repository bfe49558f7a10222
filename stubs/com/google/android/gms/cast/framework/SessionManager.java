// Stand-in for the Cast SDK's SessionManager (com.google.android.gms.cast.framework), not the real
// library: the project's stand-in cast device (see README). It connects to the one stand-in device.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and ends the session with the cast device and tells its listeners.
 */
public class SessionManager {

    private final List<SessionManagerListener<CastSession>> mListeners = new ArrayList<>();
    private CastSession mSession;
    private int mSessionCount;

    SessionManager() {
    }

    /** The session while connected, null otherwise. */
    public CastSession getCurrentCastSession() {
        return mSession;
    }

    /** Connects to the device (what a tap on the cast button does while not connected). */
    public void startSession() {
        if (mSession != null) {
            return;
        }
        mSession = new CastSession();
        String sessionId = "session-" + (++mSessionCount);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) {
            listener.onSessionStarted(mSession, sessionId);
        }
    }

    /**
     * Disconnects (what a tap on the cast button does while connected). The device stops and
     * forgets its queue.
     */
    public void endCurrentSession() {
        if (mSession == null) {
            return;
        }
        CastSession ended = mSession;
        mSession = null;
        ended.end();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(mListeners)) {
            listener.onSessionEnded(ended, 0);
        }
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener,
                                          Class<CastSession> sessionClass) {
        mListeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener,
                                             Class<CastSession> sessionClass) {
        mListeners.remove(listener);
    }
}
