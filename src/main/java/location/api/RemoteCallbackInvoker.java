package location.api;

import android.os.RemoteException;

import services.LocationServiceClient;

import tasks.TaskCompletionSource;

final class RemoteCallbackInvoker implements com.google.android.gms.common.api.internal.p_2 {
    private final LoginType client;

    @Override
    public final void a(Object service, Object taskSource) throws RemoteException {
        LoginType client = this.client;
        LocationServiceClient st = (LocationServiceClient) service;
        TaskCompletionSource tas = (TaskCompletionSource) taskSource;
        st.sendRequest(client, new StatusResultCallback(tas), null);
    }

    RemoteCallbackInvoker(LoginType client) {
        this.client = client;
    }
}
