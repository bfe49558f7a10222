// Stand-in for the AgentWeb browser library's PermissionInterceptor (com.just.agentweb); not the
// real library.
package com.just.agentweb;

/**
 * Asked before a page is given a permission; true stops the request.
 */
public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
