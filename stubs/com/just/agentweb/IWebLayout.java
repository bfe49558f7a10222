// Stand-in for the AgentWeb browser library's IWebLayout (com.just.agentweb); not the real library.
package com.just.agentweb;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The views a browser shows: the layout put into the parent, and the WebView inside it.
 */
public interface IWebLayout {
    @NonNull
    ViewGroup getLayout();

    @Nullable
    WebView getWebView();
}
