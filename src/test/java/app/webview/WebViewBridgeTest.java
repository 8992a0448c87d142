/*
 * Checks WebView access on the plain platform. Reading back the view's client and the current
 * WebView package works, and the feature check agrees. Features the check reports unsupported
 * throw UnsupportedOperationException when called.
 */
package app.webview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {
    @Test
    public void platformFeaturesWorkAndSupportOnlyOnesAreUnsupported() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        WebViewClient client = new WebViewClient();
        webView.setWebViewClient(client);
        assertSame(client, WebViewBridge.getWebViewClient(webView));
        PackageInfo info = new PackageInfo();
        // Robolectric's shadow supplies the current package, so the bridge must return this same
        // instance.
        ShadowWebView.setCurrentWebViewPackage(info);
        assertSame(info, WebViewBridge.getCurrentWebViewPackage());

        assertTrue(WebViewFeatureCheck.isFeatureSupported("GET_WEB_VIEW_CLIENT"));
        // The feature check answers by name; the listener feature is reported false, and the call
        // that uses it below throws.
        assertFalse(WebViewFeatureCheck.isFeatureSupported("WEB_MESSAGE_LISTENER"));
        assertThrows(UnsupportedOperationException.class, WebViewBridge::isMultiProcessEnabled);
        assertThrows(UnsupportedOperationException.class,
                () -> WebViewBridge.addWebMessageListener(webView, "bridge", Collections.emptySet(), null));
        assertThrows(UnsupportedOperationException.class, () -> WebViewBridge.setDisplayMetricsBasedOnDensity(webView, true));
    }
}
