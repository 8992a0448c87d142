// Stand-in for the WebView support-library boundary interface (the provider side of androidx.webkit,
// not available here): the per-WebView calls that app.webview.support.ProviderAdapter makes. No
// provider implements it here.
package org.chromium.support_lib_boundary;

import android.webkit.WebViewClient;

public interface WebViewProviderBoundaryInterface {
    void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, Object listener);

    void removeWebMessageListener(String jsObjectName);

    WebViewClient getWebViewClient();

    void setDisplayMetricsBasedOnDensity(boolean enabled);
}
