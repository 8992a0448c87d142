/*
 * Checks that the callback classes complete a TaskCompletionSource from a Status, alone or with a
 * value, and that AuthClientBuilder builds a zzw client from ClientSettings. A success status
 * makes the task successful. A failure status makes it fail with an ApiException that carries the
 * status code, which failure() reads back.
 */
package phoneauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api_phone.zzw;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneAuthCallbacksTest {
    /**
     * Reading the code needs the task to have failed with an ApiException: a successful task gives
     * a null exception and a NullPointerException here, and any other exception type gives a
     * ClassCastException.
     */
    private static int failure(Task<?> task) {
        return ((ApiException) task.getException()).getStatusCode();
    }

    @Test
    public void statusCallbacksCompleteTheirTask() {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        new StatusTaskCallback(null, done).onResult(Status.RESULT_SUCCESS);
        // RESOLUTION_REQUIRED on a completed task leaves it as it was.
        new StatusTaskCallback(null, done).onResult(new Status(CommonStatusCodes.RESOLUTION_REQUIRED));
        // The task stays successful because the first callback already completed it.
        assertTrue(done.getTask().isSuccessful());

        TaskCompletionSource<Void> refused = new TaskCompletionSource<>();
        // On a fresh task this callback fails it with an ApiException whose code is
        // RESOLUTION_REQUIRED.
        new AltStatusTaskCallback(null, refused).onResult(new Status(CommonStatusCodes.RESOLUTION_REQUIRED));
        assertEquals(CommonStatusCodes.RESOLUTION_REQUIRED, failure(refused.getTask()));

        TaskCompletionSource<Void> plain = new TaskCompletionSource<>();
        new TaskStatusCallback(null, plain).zzb(Status.RESULT_SUCCESS);
        assertTrue(plain.getTask().isSuccessful());
        // A Void task completed by a success status holds null as its result.
        assertNull(plain.getTask().getResult());
    }

    @Test
    public void valueCallbacksCompleteTheirTask() {
        TaskCompletionSource<Boolean> flag = new TaskCompletionSource<>();
        new BooleanTaskCallback(null, flag).zzb(Status.RESULT_SUCCESS, true);
        assertEquals(Boolean.TRUE, flag.getTask().getResult());

        TaskCompletionSource<Integer> number = new TaskCompletionSource<>();
        new IntTaskCallback(null, number).zzb(new Status(CommonStatusCodes.TIMEOUT), 5);
        // The value 5 is not used: a TIMEOUT status fails the task with that code, so only the
        // code is checked, since getResult would throw.
        assertEquals(CommonStatusCodes.TIMEOUT, failure(number.getTask()));
    }

    @Test
    public void builderHandsItsArgumentsToTheClient() {
        Account account = new Account("player@example.com", "com.google");
        ClientSettings settings = new ClientSettings(account, Collections.emptySet(), Collections.emptyMap(), 0, null, "pkg", "cls", null);
        ConnectionCallbacks callbacks = new ConnectionCallbacks() {
            @Override public void onConnected(Bundle bundle) { }
            @Override public void onConnectionSuspended(int cause) { }
        };
        zzw client = new AuthClientBuilder().buildClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(),
                settings, Api.ApiOptions.NO_OPTIONS, callbacks, result -> { });
        // assertSame shows the client keeps the settings' account object itself.
        assertSame(account, client.getAccount());
        // Building the client does not connect it.
        assertFalse(client.isConnected());
    }
}
