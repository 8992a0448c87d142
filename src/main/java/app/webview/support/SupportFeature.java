package app.webview.support;

import android.os.Build;

import java.util.Arrays;

public final class SupportFeature {
    /**
     * Holds FeatureFlag only and has no instances.
     */
    private SupportFeature() {
    }

    /**
     * A WebView feature by name: offered by the platform from an API level on (0 for never), or by
     * a WebView support-library provider that lists it.
     */
    public static final class FeatureFlag {
        public final String name;
        private final int platformSdk;

        FeatureFlag(String name, int platformSdk) {
            this.name = name;
            this.platformSdk = platformSdk;
        }

        public boolean isPlatformSupported() {
            // A platformSdk of 0 means never, whatever the device level.
            return platformSdk != 0 && Build.VERSION.SDK_INT >= platformSdk;
        }

        public boolean isWebViewSupported() {
            // Asks the provider on every call; with the shared provider this is always false.
            return Arrays.asList(SupportLibFactory.getProviderFactory().getSupportedFeatures()).contains(name);
        }
    }
}
