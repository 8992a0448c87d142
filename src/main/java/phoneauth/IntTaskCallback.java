/*
 * Finishes an Integer task from a zzd callback that reports a status together with an int.
 */
package phoneauth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.auth_api_phone.zzd;
import com.google.android.gms.internal.auth_api_phone.zzr;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class IntTaskCallback extends zzd {

    public final TaskCompletionSource<Integer> taskSource;

    public IntTaskCallback(zzr clientCall, TaskCompletionSource<Integer> taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void zzb(Status status, int value) {
        // The int is boxed as the result only on a successful status; otherwise the task fails
        // with an ApiException.
        TaskUtil.setResultOrApiException(status, Integer.valueOf(value), taskSource);
    }
}
