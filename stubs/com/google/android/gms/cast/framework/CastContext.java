// Stand-in for the Cast SDK's CastContext (com.google.android.gms.cast.framework), not the real
// library: the project's stand-in cast device (see README). There is one device, found at once.
package com.google.android.gms.cast.framework;

import android.content.Context;

/**
 * The app's single cast context, holding the session manager.
 */
public class CastContext {

    private static CastContext sInstance;

    private final SessionManager mSessionManager = new SessionManager();

    private CastContext() {
    }

    /** Made on the first call; the same one afterwards. */
    public static CastContext getSharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CastContext();
        }
        return sInstance;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }
}
