/*
 * Reports whether a named WebView feature is supported by delegating to WebViewFeatures.
 */
package app.webview;

import app.webview.support.WebViewFeatures;

public abstract class WebViewFeatureCheck {
    public static boolean isFeatureSupported(String feature) {
        return WebViewFeatures.isSupported(feature);
    }
}
