// Stand-in for Google Play services' location callback (Play services is absent on this host).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {}
}
