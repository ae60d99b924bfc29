/* Stand-in for the Smart Lock Credentials API of Google Play services (play-services-auth), which needs Play services on the device: only the members the app calls; saved credentials are kept in the app's preferences. */
package com.google.android.gms.auth.api.credentials;

public class CredentialRequest {

    private final boolean passwordLoginSupported;

    CredentialRequest(boolean passwordLoginSupported) {
        this.passwordLoginSupported = passwordLoginSupported;
    }

    public boolean isPasswordLoginSupported() {
        return passwordLoginSupported;
    }

    public static class Builder {
        private boolean passwordLoginSupported;

        public Builder setPasswordLoginSupported(boolean supported) {
            this.passwordLoginSupported = supported;
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest(passwordLoginSupported);
        }
    }
}
