/*
 * Parses JSON strings sent from page scripts and turns each reported video into a CNFile added
 * through AppApplication.addNewFile. handleMessage dispatches on the "type" field to the list
 * routine or the playing-video routine and reduces every outcome to 1 or 0.
 */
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
     * Returns 0 for null or empty input and for any parse failure, such as a missing "type".
     * Returns 1 for a handled message or an unrecognised type.
     */
    public static int handleMessage(Context context, String paramsString, String title, String sourceURL) {
        if (paramsString == null || paramsString.length() == 0)
            return 0;
        try {
            JSONObject json = new JSONObject(paramsString);
            String type = json.getString("type");
            if (type != null) {
                if(type.equals("videoList")) {
                    return processListVideo(json,title, sourceURL);
                }
                if (type.equals("videoPlaying")) {
                    return processPlayingVideo(json, title, sourceURL);
                }
            }
            return 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    private static int processPlayingVideo(JSONObject json, String title, String sourceURL) throws JSONException {
        if (json.has("video")) {
            String videoUrl = secureParse(json, "video");
            AppApplication.addNewFile(new CNFile(title, videoUrl, sourceURL, new Date()));
            return 1;
        }
        return 0;
    }

    private static int processListVideo(JSONObject json, String title, String sourceURL) throws JSONException {
        // A missing "videoList", or a video without "sources", throws and ends the loop; files
        // added for earlier entries stay added, and handleMessage returns 0.
        for (int i = 0; i < json.getJSONArray("videoList").length(); ++i) {
            JSONObject video = json.getJSONArray("videoList").getJSONObject(i);
            JSONArray sources = video.getJSONArray("sources");
            if (sources != null && sources.length() > 0) {
                // Only the first source is used; for example, sources [{"source":"a.mp4"}] with no
                // label gives a CNFile named after the page title.
                String source = secureParse(sources.getJSONObject(0), "source");
                String label = secureParse(sources.getJSONObject(0), "label");
                if (label.length() <= 0) {
                    label = title;
                }
                AppApplication.addNewFile(new CNFile(label, source, sourceURL, new Date()));
            }
        }
        return 1;
    }

    /**
     * Yields "" for a null object or a missing key instead of throwing.
     */
    private static String secureParse(JSONObject json,String key) throws JSONException {
        if (json == null)
            return "";
        if (json.has(key)) {
            return json.getString(key);
        }
        return "";
    }
}
