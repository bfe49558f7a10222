/*
 * Hooks page navigation in the WebView. Each page start is logged as a NAV_URL analytics event.
 * Each page finish schedules a deferred call into HomeFragment's injection and video detection
 * routines on the main thread. The remaining overrides only defer to WebViewClient.
 */
package video.downloader.chromecast.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import video.downloader.chromecast.common.CCFirebaseEvent;
import video.downloader.chromecast.trinhduyet.HomeFragment;

public class CNWebViewClient extends WebViewClient {
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        final Uri parsedUrl = Uri.parse(url);
        Bundle navEvent = new Bundle();
        // Only the host and query are logged, not the path; getQuery gives null when the URL has
        // none.
        navEvent.putString("url", parsedUrl.getHost());
        navEvent.putString("query", parsedUrl.getQuery());
        CCFirebaseEvent.get(view.getContext()).logEvent("NAV_URL", navEvent);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        // Clearing pending runs first means several page finishes within one second, such as
        // through redirects, produce a single run, for the last view.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // injectJS runs before detectVideo on each scheduled run.
                HomeFragment.injectJS(view);
                HomeFragment.detectVideo(view);
            }
        }, 1000);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }
}
