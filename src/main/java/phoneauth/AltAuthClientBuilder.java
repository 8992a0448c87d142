/*
 * Creates the zzw client that a Google Play services Api needs, from the context, looper, client
 * settings and connection listeners the framework passes in.
 */
package phoneauth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api_phone.zzw;

public final class AltAuthClientBuilder extends Api.AbstractClientBuilder<zzw, Api.ApiOptions.NoOptions> {

    @Override
    public final zzw buildClient(final Context context, final Looper looper, final ClientSettings settings, Api.ApiOptions.NoOptions options, final ConnectionCallbacks listener, final OnConnectionFailedListener connectionFailedListener) {
        // The NoOptions argument carries no values, so the client is built from the other
        // arguments alone.
        return new zzw(context, looper, settings, listener, connectionFailedListener);
    }
}
