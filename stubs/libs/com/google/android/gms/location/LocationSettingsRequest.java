// Stand-in for Google Play services' location settings request (Play services is absent on this host).
package com.google.android.gms.location;

public class LocationSettingsRequest {
    private LocationSettingsRequest() {}

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) { return this; }

        public LocationSettingsRequest build() { return new LocationSettingsRequest(); }
    }
}
