/*
 * Turns a StatusResult delivered by a remote call into the outcome of a Task. A successful status
 * sets a DtoMapper built from the result. Any other status fails the task with an exception that
 * carries that status.
 */
package location.api;

import com.google.android.gms.common.api.ApiException;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.tasks.TaskCompletionSource;

final class StatusResultCallback implements com.google.android.gms.common.api.internal.BaseImplementation.ResultHolder {
    private final TaskCompletionSource<DtoMapper> taskSource;

    @Override
    public final void setResult(Object result) {
        StatusResult r = (StatusResult) result;
        Status status = r.getStatus();
        if (status.isSuccess()) {
            this.taskSource.setResult(new DtoMapper(r));
            return;
        }
        // Failures complete the task with an exception built from the status.
        if (status.hasResolution()) {
            this.taskSource.setException(new com.google.android.gms.common.api.ResolvableApiException(status));
            return;
        }

        this.taskSource.setException(new ApiException(status));
    }

    public StatusResultCallback(TaskCompletionSource<DtoMapper> taskSource) {
        this.taskSource = taskSource;
    }
}
