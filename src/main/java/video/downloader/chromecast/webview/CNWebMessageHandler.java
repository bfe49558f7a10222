package video.downloader.chromecast.webview;

import android.content.Context;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.downloader.chromecast.application.AppApplication;
import video.downloader.chromecast.videodetect.CNFile;

public class CNWebMessageHandler {

    /**
     * Returns 0 for null, empty or unparseable input, otherwise 1. A message without "type" throws
     * inside and yields 0.
     */
    public static int handleMessage(Context context, String paramsString, String title, String sourceURL) {
        if (paramsString == null || paramsString.length() == 0)
            return 0;
        try {
            JSONObject jSONObject = new JSONObject(paramsString);
            String str = jSONObject.getString("type");
            if (str != null) {
                // Example: {"type":"videoPlaying","video":"<url>"} adds one file named after the
                // page title. Unknown types return 1 and add nothing.
                if(str.equals("videoList")) {
                    return processListVideo(jSONObject,title, sourceURL);
                }
                if (str.equals("videoPlaying")) {
                    return processPlayingVideo(jSONObject, title, sourceURL);
                }
            }
            return 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    private static int processPlayingVideo(JSONObject jSONObject, String title, String sourceURL) throws JSONException {
        if (jSONObject.has("video")) {
            // If the value is not a string, getString converts it; a missing key gives "".
            String value = secureParse(jSONObject, "video");
            AppApplication.addNewFile(new CNFile(title, value, sourceURL, new Date()));
            return 1;
        }
        return 0;
    }

    private static int processListVideo(JSONObject jSONObject, String title, String sourceURL) throws JSONException {
        // A missing "videoList" or "sources" throws to handleMessage; files added for earlier
        // entries are kept.
        for (int i = 0; i < jSONObject.getJSONArray("videoList").length(); ++i) {
            JSONObject jSONObject2 = jSONObject.getJSONArray("videoList").getJSONObject(i);
            JSONArray jSONArray = jSONObject2.getJSONArray("sources");
            if (jSONArray != null && jSONArray.length() > 0) {
                // Only the first source of each entry is used. An empty label falls back to the
                // page title.
                String value1 = secureParse(jSONArray.getJSONObject(0), "source");
                String value2 = secureParse(jSONArray.getJSONObject(0), "label");
                if (value2.length() <= 0) {
                    value2 = title;
                }
                AppApplication.addNewFile(new CNFile(value2, value1, sourceURL, new Date()));
            }
        }
        return 1;
    }

    /**
     * Returns "" for a null object or missing key, so callers never get null.
     */
    private static String secureParse(JSONObject jSONObject,String key) throws JSONException {
        if (jSONObject == null)
            return "";
        if (jSONObject.has(key)) {
            return jSONObject.getString(key);
        }
        return "";
    }
}
