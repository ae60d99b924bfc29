/* Stand-in for the Smart Lock Credentials API of Google Play services (play-services-auth), which needs Play services on the device: only the members the app calls; saved credentials are kept in the app's preferences. */
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;

public final class Credentials {

    private Credentials() {
    }

    public static CredentialsClient getClient(Activity activity) {
        return new CredentialsClient(activity);
    }
}
