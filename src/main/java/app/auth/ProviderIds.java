/*
 * Wraps a list of sign-in method names as a SignInMethodQueryResult and returns that same list
 * instance without copying it.
 */
package app.auth;

import java.util.List;

public final class ProviderIds implements com.google.firebase.auth.SignInMethodQueryResult {
    private final List<String> providerIds;

    public ProviderIds(List<String> providerIds) {
        this.providerIds = providerIds;
    }

    @Override
    public final List<String> getSignInMethods() {
        return this.providerIds;
    }
}
