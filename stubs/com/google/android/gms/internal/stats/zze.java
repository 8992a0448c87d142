// Stand-in for an internal interface of play-services-stats (not available here); nothing calls a
// member of it.
package com.google.android.gms.internal.stats;

public interface zze {
}
