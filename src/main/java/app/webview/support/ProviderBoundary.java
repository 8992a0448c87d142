package app.webview.support;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * The factory side of a WebView support-library provider. No provider is available here, so this
 * one offers no feature and reports every call unsupported.
 */
public class ProviderBoundary {
    public interface Statics {
        boolean isMultiProcessEnabled();
    }

    public String[] getSupportedFeatures() {
        // Empty, so isWebViewSupported is false for every feature.
        return new String[0];
    }

    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        // These calls throw, so callers must check feature support first.
        throw WebViewFeatures.unsupported();
    }

    public Statics getStatics() {
        throw WebViewFeatures.unsupported();
    }
}
