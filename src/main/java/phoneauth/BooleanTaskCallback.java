/*
 * Finishes a Boolean task from a zzf callback that reports a status together with a boolean.
 */
package phoneauth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.auth_api_phone.zzf;
import com.google.android.gms.internal.auth_api_phone.zzr;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BooleanTaskCallback extends zzf {

    public final TaskCompletionSource<Boolean> taskSource;

    public BooleanTaskCallback(zzr clientCall, TaskCompletionSource<Boolean> taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void zzb(Status status, boolean value) {
        // The boolean is boxed and becomes the result only on a successful status; a failed status
        // gives an ApiException and drops the value.
        TaskUtil.setResultOrApiException(status, Boolean.valueOf(value), taskSource);
    }
}
