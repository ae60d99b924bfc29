// Stand-in for the geocoding service behind android.location.Geocoder (on a device, Google's servers; under
// Robolectric it finds nothing): a Robolectric shadow of Geocoder that turns a location into the address of the
// nearest of a few known places within 50 km, or none. Runs and tests that need an address name it in @Config(shadows).
package stubs.backend;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class Geocoding {
    /** Stockholm, where the start command puts the device. */
    public static final double[] STOCKHOLM = {59.3326, 18.0649};

    private static final Object[][] PLACES = {
        {STOCKHOLM[0], STOCKHOLM[1], "Drottninggatan", "Stockholm", "Stockholm County", "111 51", "Sweden", "SE"},
        {37.9838, 23.7275, "Ermou", "Athens", "Attica", "105 63", "Greece", "GR"},
        {40.7128, -74.0060, "Broadway", "New York", "New York", "10007", "United States", "US"},
    };

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> out = new ArrayList<>();
        for (Object[] place : PLACES) {
            float[] metres = new float[1];
            Location.distanceBetween(latitude, longitude, (double) place[0], (double) place[1], metres);
            if (metres[0] > 50_000 || out.size() >= maxResults) continue;
            Address address = new Address(Locale.ENGLISH);
            address.setLatitude((double) place[0]);
            address.setLongitude((double) place[1]);
            address.setThoroughfare((String) place[2]);
            address.setLocality((String) place[3]);
            address.setAdminArea((String) place[4]);
            address.setPostalCode((String) place[5]);
            address.setCountryName((String) place[6]);
            address.setCountryCode((String) place[7]);
            out.add(address);
        }
        return out;
    }
}
