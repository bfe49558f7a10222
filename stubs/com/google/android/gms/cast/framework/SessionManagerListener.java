// Stand-in for the Cast SDK's SessionManagerListener (com.google.android.gms.cast.framework), not
// the real library: the project's stand-in cast device (see README). Only a start and an end.
package com.google.android.gms.cast.framework;

/**
 * Told when a session with the cast device starts and when it ends.
 */
public interface SessionManagerListener<T> {

    void onSessionStarted(T session, String sessionId);

    void onSessionEnded(T session, int error);
}
