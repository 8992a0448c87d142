package app.sdk;

import android.os.Build;
import android.os.ext.SdkExtensions;

/**
 * Extension levels of the device, read from the platform's SdkExtensions; devices older than R
 * have no extensions and report 0.
 */
public final class SdkExtensionInfo {
    public static final SdkExtensionInfo INSTANCE = new SdkExtensionInfo();

    private SdkExtensionInfo() {
    }

    /**
     * The AdServices extension level.
     */
    public final int getAdServicesVersion() {
        // SdkExtensions exists only from R on. The check keeps older devices from calling it and
        // reports 0 for them.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) : 0;
    }

    /**
     * The extension level of the S platform (extension services updated on S and later).
     */
    public final int getExtServicesVersionS() {
        // The S platform's SDK level serves as the extension id.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) : 0;
    }
}
