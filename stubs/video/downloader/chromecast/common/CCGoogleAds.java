// Stand-in for the app's ad service (an ads SDK behind video.downloader.chromecast.common), which
// is not rebuilt; not the real service. It shows no ad.
package video.downloader.chromecast.common;

import android.content.Context;
import android.util.Log;

public class CCGoogleAds {

    private static final String TAG = "CCGoogleAds";
    private static final CCGoogleAds INSTANCE = new CCGoogleAds();

    private CCGoogleAds() {
    }

    /**
     * Would read the ad configuration; there is none to read.
     */
    public static void initConfig() {
    }

    public static CCGoogleAds get() {
        return INSTANCE;
    }

    /**
     * Where an ad would show (or load for later); only logs that none is shown.
     */
    public void showOrLoad(Context context) {
        Log.d(TAG, "no ad shown");
    }
}
