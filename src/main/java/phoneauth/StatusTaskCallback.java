package phoneauth;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.internal.auth_api_phone.zzr;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class StatusTaskCallback extends IStatusCallback.Stub {

    public final TaskCompletionSource<Void> taskSource;

    public StatusTaskCallback(zzr clientCall, TaskCompletionSource<Void> taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void onResult(Status status) {
        // RESOLUTION_REQUIRED fails the task through trySetException, which leaves an already
        // completed task unchanged. Every other code goes through the shared success-or-exception helper.
        if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
            taskSource.trySetException(ApiExceptionUtil.fromStatus(status));
        } else {
            TaskUtil.setResultOrApiException(status, taskSource);
        }
    }
}
