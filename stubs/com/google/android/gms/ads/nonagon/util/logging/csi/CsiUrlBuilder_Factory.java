// Stand-in for a Google Mobile Ads SDK internal (not available here): a factory with nothing to build.
package com.google.android.gms.ads.nonagon.util.logging.csi;

public class CsiUrlBuilder_Factory {
}
