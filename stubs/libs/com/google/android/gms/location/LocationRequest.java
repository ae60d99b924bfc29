// Stand-in for Google Play services' fused location request (Play services is absent on this host):
// the update interval FusedLocationProviderClient hands on to android.location.LocationManager.
package com.google.android.gms.location;

public class LocationRequest {
    long interval = 60 * 60 * 1000L;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
