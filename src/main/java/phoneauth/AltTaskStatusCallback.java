/*
 * Finishes a Void task from a zzi callback: zzb sets a null result on a successful status and an
 * ApiException otherwise.
 */
package phoneauth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.auth_api_phone.zzab;
import com.google.android.gms.internal.auth_api_phone.zzi;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AltTaskStatusCallback extends zzi {

    /**
     * Completed only through zzb, from the status it receives.
     */
    public final TaskCompletionSource<Void> taskSource;

    public AltTaskStatusCallback(zzab clientCall, TaskCompletionSource<Void> taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void zzb(Status status) {
        TaskUtil.setResultOrApiException(status, taskSource);
    }
}
