// Stand-in for the SMS-retriever service client of play-services-auth-api-phone (not available
// here): a GmsClient built from what the client builders hand it. No SMS-retriever service exists
// here, so the service names below are plain placeholders and a connection attempt finds none.
package com.google.android.gms.internal.auth_api_phone;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class zzw extends GmsClient<IInterface> {
    public zzw(Context context, Looper looper, ClientSettings settings, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        super(context, looper, 0, settings, callbacks, failedListener);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return binder == null ? null : binder.queryLocalInterface(getServiceDescriptor());
    }

    @Override
    protected String getServiceDescriptor() {
        return "sms.retriever.Service";
    }

    @Override
    protected String getStartServiceAction() {
        return "sms.retriever.START";
    }
}
