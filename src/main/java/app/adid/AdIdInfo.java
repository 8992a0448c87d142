/*
 * Declares a final class with no members that implements zzh.
 */
package app.adid;

import com.google.android.gms.internal.ads_identifier.zzh;

public final class AdIdInfo implements zzh {
}
