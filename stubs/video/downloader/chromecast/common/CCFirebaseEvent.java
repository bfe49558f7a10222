// Stand-in for the app's analytics service (video.downloader.chromecast.common), which is not
// rebuilt; not the real service. It writes each event to the log.
package video.downloader.chromecast.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class CCFirebaseEvent {

    private static final String TAG = "CCFirebaseEvent";
    private static final CCFirebaseEvent INSTANCE = new CCFirebaseEvent();

    private CCFirebaseEvent() {
    }

    /**
     * The context is not needed: the log is the only sink.
     */
    public static CCFirebaseEvent get(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name) {
        Log.i(TAG, name);
    }

    /**
     * Writes the event with its parameters as key=value pairs.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name);
        for (String key : params.keySet()) {
            line.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, line.toString());
    }
}
