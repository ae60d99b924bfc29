package app.auth;

import java.util.List;

public final class ProviderIds implements a7.z_2 {
    private final List<String> providerIds;

    public ProviderIds(List<String> providerIds) {
        this.providerIds = providerIds;
    }

    @Override
    public final List<String> a() {
        return this.providerIds;
    }
}
