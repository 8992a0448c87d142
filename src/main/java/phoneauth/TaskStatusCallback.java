/*
 * Finishes a Void task from a zzi callback: a successful status yields a null result, and any
 * other yields an ApiException.
 */
package phoneauth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.auth_api_phone.zzab;
import com.google.android.gms.internal.auth_api_phone.zzi;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskStatusCallback extends zzi {

    /**
     * Completed only through zzb.
     */
    public final TaskCompletionSource<Void> taskSource;

    public TaskStatusCallback(zzab clientCall, TaskCompletionSource<Void> taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void zzb(Status status) {
        TaskUtil.setResultOrApiException(status, taskSource);
    }
}
