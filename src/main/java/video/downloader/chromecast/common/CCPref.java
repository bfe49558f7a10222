/*
 * Wraps one private preferences file named "CCPref"; each get builds a new wrapper over it.
 */
package video.downloader.chromecast.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class CCPref {

    private final SharedPreferences preferences;

    private CCPref(Context context) {
        // The application context keeps a wrapper made from an activity from holding that
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences("CCPref", Context.MODE_PRIVATE);
    }

    public static CCPref get(Context context) {
        return new CCPref(context);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background.
        preferences.edit().putInt(key, value).apply();
    }
}
