/*
 * Finishes a Void TaskCompletionSource from a Play services status callback. A successful status
 * completes it, and a failed one turns into an ApiException.
 */
package phoneauth;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.internal.auth_api_phone.zzv;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AltStatusTaskCallback extends IStatusCallback.Stub {

    /**
     * onResult sets either a null result or an exception built from the status.
     */
    public final TaskCompletionSource<Void> taskSource;

    public AltStatusTaskCallback(zzv clientCall, TaskCompletionSource<Void> taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void onResult(Status status) {
        // RESOLUTION_REQUIRED fails the task through trySetException, which leaves an already
        // completed task unchanged. All other codes use the shared success-or-exception helper.
        if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
            taskSource.trySetException(ApiExceptionUtil.fromStatus(status));
        } else {
            // A successful status sets a null result; any other status sets an ApiException made
            // from it.
            TaskUtil.setResultOrApiException(status, taskSource);
        }
    }
}
