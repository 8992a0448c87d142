/*
 * Wraps the one provider boundary object given at construction and forwards each call to it
 * unchanged, returning its result where there is one; it keeps no state and adds no checks.
 */
package app.webview.support;

import android.webkit.WebViewClient;

import app.webview.WebViewBridge;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * Per-WebView calls passed on to the provider's boundary object.
 */
public final class ProviderAdapter {
    private final WebViewProviderBoundaryInterface boundary;

    public ProviderAdapter(WebViewProviderBoundaryInterface boundary) {
        this.boundary = boundary;
    }

    public void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, WebViewBridge.WebMessageListener listener) {
        boundary.addWebMessageListener(jsObjectName, allowedOriginRules, listener);
    }

    /**
     * Removal goes by the same jsObjectName the listener was added under.
     */
    public void removeWebMessageListener(String jsObjectName) {
        boundary.removeWebMessageListener(jsObjectName);
    }

    public WebViewClient getWebViewClient() {
        return boundary.getWebViewClient();
    }

    public void setDisplayMetricsBasedOnDensity(boolean enabled) {
        boundary.setDisplayMetricsBasedOnDensity(enabled);
    }
}
