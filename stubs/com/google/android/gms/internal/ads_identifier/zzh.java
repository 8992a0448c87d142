// Stand-in for an internal marker interface of play-services-ads-identifier (not available here);
// nothing calls a member of it.
package com.google.android.gms.internal.ads_identifier;

public interface zzh {
}
