/*
 * Loads the "URL" extra into a WebView made in code; its WebViewClient keeps page links inside
 * this view instead of handing them to another app.
 */
package video.downloader.chromecast.privacy;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import video.downloader.chromecast.application.BaseActivity;

/**
 * Shows the page at the "URL" extra.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
