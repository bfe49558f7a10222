// Stand-in for the AgentWeb browser library's DefaultWebClient (com.just.agentweb); not the real
// library. Only the enum that HomeFragment passes to the builder.
package com.just.agentweb;

public class DefaultWebClient {

    /**
     * Whether a link may be opened by another app; DISALLOW keeps every link in the WebView.
     */
    public enum OpenOtherPageWays {
        DISALLOW
    }
}
