/*
 * Tests how page videos are detected: JSON messages become files in AppApplication.allFiles, a
 * finished page gets a detection script and then a scan call, a console message from the page
 * raises the video count badge, and the file list offers each file for download. The tests use the
 * shared context, startMain, idle and clickPopupItem from AppTest.
 */
package video.downloader.chromecast.videodetect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import video.downloader.chromecast.AppTest;
import video.downloader.chromecast.R;
import video.downloader.chromecast.activity.MainActivity;
import video.downloader.chromecast.application.AppApplication;
import video.downloader.chromecast.trinhduyet.HomeFragment;
import video.downloader.chromecast.watcher.Watcher;
import video.downloader.chromecast.webview.CNWebMessageHandler;

public class DetectTest extends AppTest {

    /**
     * Records every url the WebView is given. Only loadUrl(url, headers), which loadUrl(url) calls,
     * is overridden, so WebViews that earlier tests made with the plain shadow still work.
     */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so every shadowed WebView adds to one list that the tests read directly; nothing
         * clears it except the test that reads it.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            urls.add(url);
            // Passing the url on to the shadow keeps its own record of loads working after this
            // one is noted.
            super.loadUrl(url, headers);
        }
    }

    private int handle(String json) {
        return CNWebMessageHandler.handleMessage(context, json, "Title", "http://h/page");
    }

    @Test
    public void messageHandlerRules() {
        // Both entries of one videoList message give a single return value of 1, not one per
        // source.
        assertEquals(1, handle("{'type':'videoList','videoList':[{'sources':[{'source':'http://h/a.mp4','label':'A'}]},"
                + "{'sources':[{'source':'http://h/b.mp4','label':''}]}]}"));
        assertEquals(1, handle("{'type':'videoPlaying','video':'http://h/c.mp4'}"));
        // This url was already listed from the videoList, so the expected list below has no second
        // entry for it.
        assertEquals(1, handle("{'type':'videoPlaying','video':'http://h/a.mp4'}"));
        // An unknown type still returns 1, yet d.mp4 never shows up in the files.
        assertEquals(1, handle("{'type':'other','video':'http://h/d.mp4'}"));
        // A message that does not parse, or one with no type, returns 0.
        assertEquals(0, handle("{'type':"));
        assertEquals(0, handle("{'video':'http://h/e.mp4'}"));
        StringBuilder files = new StringBuilder();
        for (CNFile f : AppApplication.allFiles) {
            files.append(f.name).append('|').append(f.url).append('|').append(f.desc).append(' ');
        }
        // Newest first: a and b came in one message, then c, so the list reads c, b, a. Only a had
        // a label ("A"); b's empty label falls back to the page title, as c's missing one does.
        // The expected string holds these three alone, so allFiles must be empty when this test
        // begins.
        assertEquals("Title|http://h/c.mp4|http://h/page Title|http://h/b.mp4|http://h/page A|http://h/a.mp4|http://h/page ",
                files.toString());
    }

    private HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentView);
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void pageFinishedInjectsScriptThenScans() throws Exception {
        HomeFragment home = home(startMain(false));
        Field watcher = HomeFragment.class.getDeclaredField("watcher");
        watcher.setAccessible(true);
        ((Watcher) watcher.get(home)).stopWatcher();
        home.load("http://127.0.0.1/page.html");
        idle(600);
        // Clearing here drops the urls recorded during startup and by load().
        RecordingWebView.urls.clear();
        WebView web = home.getWebView();
        // Robolectric's WebView never finishes a real page, so the client's callback is called by
        // hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/page.html");
        idle(999);
        assertEquals(0, RecordingWebView.urls.size());
        // Nothing at 999 ms and both urls at 1000 ms pin the script injection to a delay of 1000
        // ms.
        idle(1);
        List<String> urls = RecordingWebView.urls;
        assertEquals(2, urls.size());
        // The regex keeps only the quoted argument of atob, so "…atob('xyz')…" gives "xyz". A url
        // with no match comes back whole, and then the decode check fails.
        String script = urls.get(0).replaceAll(".*atob\\('([^']*)'\\).*", "$1");
        assertTrue(urls.get(0).startsWith("javascript:"));
        assertTrue(new String(Base64.decode(script, 0)).contains("window.ibFindAllVideos = function"));
        assertEquals("javascript: ibFindAllVideos();", urls.get(1));
    }

    @Test
    public void consoleMessageRaisesBadgeAndBtn5ListsFiles() {
        MainActivity main = startMain(false);
        HomeFragment home = home(main);
        home.load("http://127.0.0.1/page.html");
        WebView web = home.getWebView();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Because the console message carries no label, its file will be named after this title.
        chrome.onReceivedTitle(web, "Cats");
        TextView badge = main.findViewById(R.id.textVideoCount);
        assertEquals(View.GONE, badge.getVisibility());
        chrome.onConsoleMessage(new ConsoleMessage("{\"type\":\"videoPlaying\",\"video\":\"http://127.0.0.1/cat.mp4\"}",
                "", 1, ConsoleMessage.MessageLevel.LOG));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        main.findViewById(R.id.btn5).performClick();
        // Robolectric records the intent rather than starting the activity, so the intent is
        // passed to buildActivity by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        View row = firstRow(Robolectric.buildActivity(CNAbleFileActivity.class, next).setup().get());
        assertEquals("Cats", ((TextView) row.findViewById(R.id.textName)).getText().toString());
        assertEquals("http://127.0.0.1/cat.mp4", ((TextView) row.findViewById(R.id.textUrl)).getText().toString());
    }

    private static View firstRow(CNAbleFileActivity activity) {
        // Runs the tasks already queued so that the RecyclerView lays out its rows before the
        // first row is read.
        idle(0);
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    @Test
    public void rowDownloadSendsActionGetAndAsksPermissions() {
        // The file goes straight into the app's list, so no page or WebView is needed.
        AppApplication.addNewFile(new CNFile("Cats", "http://127.0.0.1/cat.mp4", "http://127.0.0.1/", new Date()));
        final List<CNFile> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add((CNFile) intent.getSerializableExtra("CNFile"));
            }
        }, new IntentFilter("ACTION_GET"));
        CNAbleFileActivity activity = Robolectric.buildActivity(CNAbleFileActivity.class).setup().get();
        firstRow(activity).performClick();
        clickPopupItem("Download");
        assertEquals("http://127.0.0.1/cat.mp4", got.get(0).url);
        // assertArrayEquals compares both order and contents with the array the activity asked
        // for.
        assertArrayEquals(AppApplication.PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
