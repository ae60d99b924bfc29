package location.api;

import api.StatusException;

import com.google.android.gms.common.api.Status;

import tasks.TaskCompletionSource;

final class StatusResultCallback implements com.google.android.gms.common.api.internal.e_2 {
    private final TaskCompletionSource<DtoMapper> taskSource;

    @Override
    public final void a(Object result) {
        StatusResult r = (StatusResult) result;
        Status status = r.getStatus();
        if (status.Q()) {
            this.taskSource.setResult(new DtoMapper(r));
            return;
        }
        // Failures complete the task with an exception built from the status.
        if (status.P()) {
            this.taskSource.setException(new com.google.android.gms.common.api.e_2(status));
            return;
        }

        this.taskSource.setException(new StatusException(status));
    }

    public StatusResultCallback(TaskCompletionSource<DtoMapper> taskSource) {
        this.taskSource = taskSource;
    }
}
