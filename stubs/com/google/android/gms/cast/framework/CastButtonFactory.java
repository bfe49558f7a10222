// Stand-in for the Cast SDK's CastButtonFactory (com.google.android.gms.cast.framework), not the
// real library: the project's stand-in cast device (see README). No device chooser: one device.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.view.View;

/**
 * Makes a MediaRouteButton connect to the cast device when tapped, and disconnect when tapped
 * while connected. The button shows whether a session is on.
 */
public class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, final MediaRouteButton button) {
        final SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionManager.getCurrentCastSession() == null) {
                    sessionManager.startSession();
                } else {
                    sessionManager.endCurrentSession();
                }
            }
        });

        // The button follows the session only while it is on screen.
        final SessionManagerListener<CastSession> listener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                button.setActivated(true);
            }

            @Override
            public void onSessionEnded(CastSession session, int error) {
                button.setActivated(false);
            }
        };
        button.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                sessionManager.addSessionManagerListener(listener, CastSession.class);
                button.setActivated(sessionManager.getCurrentCastSession() != null);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                sessionManager.removeSessionManagerListener(listener, CastSession.class);
            }
        });
        button.setActivated(sessionManager.getCurrentCastSession() != null);
    }
}
