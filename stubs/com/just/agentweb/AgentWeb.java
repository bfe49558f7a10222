// Stand-in for the AgentWeb browser library (com.just.agentweb.AgentWeb); not the real library.
// Only what HomeFragment calls: the builder chain, PreAgentWeb.go, the WebView and its life cycle.
package com.just.agentweb;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A browser made of the given IWebLayout's WebView, put into a parent view by PreAgentWeb.go.
 */
public class AgentWeb {

    /**
     * How strictly JavaScript interfaces are checked. The stand-in adds no JavaScript interface, so
     * the value is only kept.
     */
    public enum SecurityType {
        STRICT_CHECK
    }

    private final WebCreator webCreator;
    private final WebLifeCycle webLifeCycle;

    private AgentWeb(IWebLayout webLayout) {
        webCreator = new WebCreator(webLayout.getWebView());
        webLifeCycle = new WebLifeCycle(webLayout);
    }

    /**
     * Starts the builder. The fragment is not needed by the stand-in: the views come from the
     * parent and the IWebLayout.
     */
    public static Builder with(Fragment fragment) {
        return new Builder();
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /**
     * Collects the settings. useDefaultIndicator, setPermissionInterceptor, setOpenOtherPageWays,
     * setSecurityType and interceptUnkownUrl are kept as fields without further effect: the
     * stand-in draws no progress indicator (that would need its own chrome client around the
     * caller's), asks for no permission and adds no JavaScript interface itself, and a WebView
     * with a WebViewClient set never hands a link to another app, which is what DISALLOW and the
     * unknown-url interception ask for.
     */
    public static class Builder {
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private IWebLayout webLayout;
        private boolean defaultIndicator;
        private PermissionInterceptor permissionInterceptor;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        private SecurityType securityType;
        private boolean interceptUnknownUrl;

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            defaultIndicator = true;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebLayout(IWebLayout webLayout) {
            this.webLayout = webLayout;
            return this;
        }

        public Builder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            this.permissionInterceptor = permissionInterceptor;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            this.openOtherPageWays = openOtherPageWays;
            return this;
        }

        public Builder setSecurityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        public Builder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(this);
        }
    }

    /**
     * The prepared browser; nothing is shown until go(url).
     */
    public static class PreAgentWeb {
        private final Builder builder;

        private PreAgentWeb(Builder builder) {
            this.builder = builder;
        }

        public PreAgentWeb ready() {
            return this;
        }

        /**
         * Puts the web layout into the parent, sets the clients on its WebView and loads url.
         */
        public AgentWeb go(String url) {
            builder.parent.addView(builder.webLayout.getLayout(), builder.layoutParams);
            WebView webView = builder.webLayout.getWebView();
            webView.setWebViewClient(builder.webViewClient);
            webView.setWebChromeClient(builder.webChromeClient);
            webView.loadUrl(url);
            return new AgentWeb(builder.webLayout);
        }
    }

    public static class WebCreator {
        private final WebView webView;

        private WebCreator(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    /**
     * Passes the host's life cycle on to the WebView.
     */
    public static class WebLifeCycle {
        private final IWebLayout webLayout;

        private WebLifeCycle(IWebLayout webLayout) {
            this.webLayout = webLayout;
        }

        public void onPause() {
            webLayout.getWebView().onPause();
        }

        public void onResume() {
            webLayout.getWebView().onResume();
        }

        /**
         * Takes the web layout out of its parent, then destroys the WebView, as WebView.destroy
         * asks.
         */
        public void onDestroy() {
            ViewGroup layout = webLayout.getLayout();
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            webLayout.getWebView().destroy();
        }
    }
}
