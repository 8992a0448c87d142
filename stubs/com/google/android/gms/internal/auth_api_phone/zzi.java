// Stand-in for the internal status-only result callback of play-services-auth-api-phone (not
// available here): the service reports the status of a call through zzb.
package com.google.android.gms.internal.auth_api_phone;

import com.google.android.gms.common.api.Status;

public abstract class zzi {
    public abstract void zzb(Status status);
}
