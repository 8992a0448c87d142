/*
 * Static pass-throughs to two WebView methods the platform offers from API 26 on; the private
 * constructor keeps the class from being instantiated.
 */
package app.webview.support;

import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Platform WebView calls of API 26 and later.
 */
public final class WebViewApiHelper {
    private WebViewApiHelper() {
    }

    public static PackageInfo getCurrentWebViewPackage() {
        return WebView.getCurrentWebViewPackage();
    }

    public static WebViewClient getWebViewClient(WebView webView) {
        return webView.getWebViewClient();
    }
}
