// Stand-in for the Google Mobile Ads SDK (not available here): nothing to set up, no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing; the SDK starts its ad services here.
     */
    public static void initialize(Context context) {
    }
}
