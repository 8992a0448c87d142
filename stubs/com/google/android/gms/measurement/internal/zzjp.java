// Stand-in for the measurement SDK's internal event interceptor type (not available here): the
// bridges only pass it through, so it has no members.
package com.google.android.gms.measurement.internal;

public interface zzjp {
}
