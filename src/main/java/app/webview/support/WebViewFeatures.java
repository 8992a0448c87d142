package app.webview.support;

import android.os.Build;

import app.webview.support.SupportFeature.FeatureFlag;

/**
 * The WebView features the bridge checks before a call.
 */
public final class WebViewFeatures {
    public static final FeatureFlag WEB_MESSAGE_LISTENER = new FeatureFlag("WEB_MESSAGE_LISTENER", 0);
    /**
     * Level O is API 26, the level where WebViewApiHelper's getWebViewClient call becomes
     * available.
     */
    public static final FeatureFlag GET_WEB_VIEW_CLIENT = new FeatureFlag("GET_WEB_VIEW_CLIENT", Build.VERSION_CODES.O);
    public static final FeatureFlag MULTI_PROCESS = new FeatureFlag("MULTI_PROCESS", 0);
    public static final FeatureFlag DISPLAY_METRICS_DENSITY = new FeatureFlag("DISPLAY_METRICS_DENSITY", 0);
    /**
     * isSupported only knows the flags listed here; a flag left out of this array reads as
     * unsupported.
     */
    private static final FeatureFlag[] FEATURES = {WEB_MESSAGE_LISTENER, GET_WEB_VIEW_CLIENT, MULTI_PROCESS, DISPLAY_METRICS_DENSITY};

    private WebViewFeatures() {
    }

    /**
     * A feature is supported when the platform or the provider offers it; an unknown name is not.
     */
    public static boolean isSupported(String name) {
        // Matching is by exact, case-sensitive name, so a null or misspelled name finds nothing.
        for (FeatureFlag flag : FEATURES) {
            if (flag.name.equals(name)) {
                return flag.isPlatformSupported() || flag.isWebViewSupported();
            }
        }
        return false;
    }

    /**
     * Returned rather than thrown, so callers write throw WebViewFeatures.unsupported().
     */
    public static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("Neither the platform nor the WebView offers this feature");
    }
}
