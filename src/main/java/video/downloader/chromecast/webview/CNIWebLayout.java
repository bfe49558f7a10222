/*
 * Builds the view hierarchy that the AgentWeb library hosts: the constructor inflates a
 * SwipeRefreshLayout holding a WebView and configures that WebView, and the getters hand out those
 * same two instances for the lifetime of the object.
 */
package video.downloader.chromecast.webview;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.just.agentweb.IWebLayout;

import video.downloader.chromecast.R;

public class CNIWebLayout implements IWebLayout {
    private SwipeRefreshLayout refreshLayout;
    private WebView mWebView=null;
    private Activity mActivity;

    public CNIWebLayout(Activity activity) {
        this.mActivity=activity;
        // Inflated with no parent, so whoever receives getLayout has to attach it.
        refreshLayout = (SwipeRefreshLayout) LayoutInflater.from(activity).inflate(R.layout.layout_webview, null);
        // Pull-to-refresh starts off; callers can turn it back on through getRefreshLayout.
        refreshLayout.setEnabled(false);
        mWebView = refreshLayout.findViewById(R.id.webView);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(false);
        mWebView.getSettings().setGeolocationEnabled(false);
        // The device model from Build.MODEL is spliced into an otherwise fixed user-agent string.
        String userAgent = "Mozilla/5.0 (Linux; Android 8.0.0; " + Build.MODEL + " Build/OPR1.170623.027; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/72.0.3626.105 Mobile Safari/537.36 agentweb/4.0.2 UCBrowser/11.6.4.950";
        mWebView.getSettings().setUserAgentString(userAgent);
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return refreshLayout;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Nullable
    @Override
    public WebView getWebView() {
        return mWebView;
    }

}
