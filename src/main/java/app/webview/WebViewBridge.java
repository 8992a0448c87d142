/*
 * Gives static access to WebView features through the support-library provider factory. Each
 * feature call first checks its flag in WebViewFeatures and, when the WebView lacks the feature,
 * throws what WebViewFeatures.unsupported() returns. Otherwise it wraps the provider for the given
 * WebView in a ProviderAdapter and forwards the call. getWebViewClient prefers the platform API
 * and falls back to the provider. getCurrentWebViewPackage uses the platform API from Android O
 * onward and reflection before that.
 */
package app.webview;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.support.ProviderAdapter;
import app.webview.support.ProviderBoundary;
import app.webview.support.SupportFeature.FeatureFlag;
import app.webview.support.SupportLibFactory;
import app.webview.support.WebViewApiHelper;
import app.webview.support.WebViewFeatures;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public abstract class WebViewBridge {
    public static final Uri WILDCARD_URI = Uri.parse("*");
    public static final Uri EMPTY_URI = Uri.parse("");

    public interface WebMessageListener {
        void onPostMessage(WebView webView, WebMessageData webMessageData, Uri uri, boolean isMainFrame, MessageReply messageReply);
    }

    public static void addWebMessageListener(WebView webView, String jsObjectName, Set allowedOriginRules, WebMessageListener webMessageListener) {
        if (!WebViewFeatures.WEB_MESSAGE_LISTENER.isWebViewSupported()) {
            throw WebViewFeatures.unsupported();
        }
        // The origin rules are copied into a String array, so every element must be a String or
        // toArray throws ArrayStoreException.
        getProvider(webView).addWebMessageListener(jsObjectName, (String[]) allowedOriginRules.toArray(new String[0]), webMessageListener);
    }

    public static WebViewProviderBoundaryInterface createProvider(WebView webView) {
        return getFactory().createWebView(webView);
    }

    public static PackageInfo getCurrentWebViewPackage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WebViewApiHelper.getCurrentWebViewPackage();
        }
        // Older platforms only expose the loaded package through the hidden WebViewFactory.
        try {
            return getLoadedWebViewPackageInfo();
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException unused) {
            // Any reflection failure returns null, so callers must handle a missing package.
            return null;
        }
    }

    public static ProviderBoundary getFactory() {
        return SupportLibFactory.getProviderFactory();
    }

    public static PackageInfo getLoadedWebViewPackageInfo() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Looks up the static, no-argument getLoadedPackageInfo by name and invokes it with a null
        // receiver.
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo", new Class[0]).invoke(null, new Object[0]);
    }

    /**
     * Each call builds a new adapter around whatever createProvider returns, and nothing is cached
     * here.
     */
    public static ProviderAdapter getProvider(WebView webView) {
        return new ProviderAdapter(createProvider(webView));
    }

    public static WebViewClient getWebViewClient(WebView webView) {
        FeatureFlag flag = WebViewFeatures.GET_WEB_VIEW_CLIENT;
        // The platform check comes first, so the provider path runs only when the platform API is
        // missing but the WebView supports the feature.
        if (flag.isPlatformSupported()) {
            return WebViewApiHelper.getWebViewClient(webView);
        }
        if (flag.isWebViewSupported()) {
            return getProvider(webView).getWebViewClient();
        }
        throw WebViewFeatures.unsupported();
    }

    public static boolean isMultiProcessEnabled() {
        if (!WebViewFeatures.MULTI_PROCESS.isWebViewSupported()) {
            throw WebViewFeatures.unsupported();
        }
        // The flag is read from the factory's statics, so no WebView instance is needed.
        return getFactory().getStatics().isMultiProcessEnabled();
    }

    public static void removeWebMessageListener(WebView webView, String jsObjectName) {
        if (!WebViewFeatures.WEB_MESSAGE_LISTENER.isWebViewSupported()) {
            throw WebViewFeatures.unsupported();
        }
        // The listener is removed by the same JavaScript object name that was used to add it.
        getProvider(webView).removeWebMessageListener(jsObjectName);
    }

    public static void setDisplayMetricsBasedOnDensity(WebView webView, boolean enabled) {
        if (!WebViewFeatures.DISPLAY_METRICS_DENSITY.isWebViewSupported()) {
            throw WebViewFeatures.unsupported();
        }
        getProvider(webView).setDisplayMetricsBasedOnDensity(enabled);
    }
}
