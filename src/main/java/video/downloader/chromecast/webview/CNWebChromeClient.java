/*
 * Forwards WebView chrome callbacks. Page titles are cached and passed to an optional listener.
 * Every LOG-level console message is handed to CNWebMessageHandler along with the cached title and
 * URL, and is then reported to the listener as a detection event. The other overrides only defer
 * to WebChromeClient.
 */
package video.downloader.chromecast.webview;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import video.downloader.chromecast.application.AppApplication;

public class CNWebChromeClient extends WebChromeClient {
    /**
     * Both start empty and change only in onReceivedTitle, so messages logged before any title
     * arrives carry an empty title and URL.
     */
    private String title = "";
    private String sourceURL = "";
    private CNWebChromeClientListener listener;

    public void setListener(CNWebChromeClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The cache is updated only when a listener is set; without one, title and sourceURL keep
        // their earlier values.
        if (this.listener != null) {
            this.title = title;
            this.sourceURL = view.getUrl();
            this.listener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        // Only LOG level is inspected; warnings and errors never reach the handler.
        if (message.messageLevel() == ConsoleMessage.MessageLevel.LOG) {
            CNWebMessageHandler.handleMessage(AppApplication.application.getApplicationContext(), message.message(), this.title, this.sourceURL);
            if (this.listener != null) {
                // Fires for every LOG message whatever handleMessage returned, including messages
                // that were not valid JSON.
                this.listener.onDetectEvent();
            }
        }
        return super.onConsoleMessage(message);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    public interface CNWebChromeClientListener {
        void onReceivedTitle(WebView view, String title);

        void onDetectEvent();
    }

}
