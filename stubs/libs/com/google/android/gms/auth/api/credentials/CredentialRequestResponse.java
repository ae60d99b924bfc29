/* Stand-in for the Smart Lock Credentials API of Google Play services (play-services-auth), which needs Play services on the device: only the members the app calls; saved credentials are kept in the app's preferences. */
package com.google.android.gms.auth.api.credentials;

public class CredentialRequestResponse {

    private final Credential credential;

    CredentialRequestResponse(Credential credential) {
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }
}
