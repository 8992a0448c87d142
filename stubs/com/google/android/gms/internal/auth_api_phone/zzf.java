// Stand-in for the internal boolean result callback of play-services-auth-api-phone (not
// available here): the service reports a call's status and flag through zzb.
package com.google.android.gms.internal.auth_api_phone;

import com.google.android.gms.common.api.Status;

public abstract class zzf {
    public abstract void zzb(Status status, boolean value);
}
