// Stand-in for Google Play services' location entry point (Play services is absent on this host).
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    private LocationServices() {}

    public static SettingsClient getSettingsClient(Activity activity) { return new SettingsClient(activity); }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
