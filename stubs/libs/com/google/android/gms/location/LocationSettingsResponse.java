// Stand-in for Google Play services' location settings answer (Play services is absent on this host):
// returned when android.location.LocationManager has location turned on.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {}
}
