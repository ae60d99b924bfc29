/*
 * Remote call that sends the stored LoginType through a LocationServiceClient and completes the
 * caller's task via a StatusResultCallback. Both Object arguments are cast, so any other service
 * or task type fails with ClassCastException.
 */
package location.api;

import android.os.RemoteException;

import services.LocationServiceClient;

import com.google.android.gms.tasks.TaskCompletionSource;

final class RemoteCallbackInvoker implements com.google.android.gms.common.api.internal.RemoteCall {
    private final LoginType client;

    @Override
    public final void accept(Object service, Object taskSource) throws RemoteException {
        LoginType client = this.client;
        LocationServiceClient st = (LocationServiceClient) service;
        TaskCompletionSource tas = (TaskCompletionSource) taskSource;
        st.sendRequest(client, new StatusResultCallback(tas), null);
    }

    RemoteCallbackInvoker(LoginType client) {
        this.client = client;
    }
}
