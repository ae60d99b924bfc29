/*
 * Gets the device position through the fused location provider, reverse-geocodes each fix and
 * publishes the result to app-wide subjects. A host activity calls startLocationUpdates, which
 * either asks for permission or fetches the last known fix, subscribes to periodic updates on the
 * main looper and checks location settings. The activity must forward permission results to
 * onRequestPermissionsResult and call stopLocationUpdates to end updates. Every fix goes through
 * lookupLocation, which geocodes off the main thread and hands the address list to a success or
 * error handler. Both handlers read and update the saved codes in LocationPrefs, so a failed or
 * empty lookup still yields codes.
 */
package location

import android.Manifest
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.App
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Single
import logging.Logger
import app.util2.PhoneFormatter
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class LocationTracker(
    val activity: androidx.appcompat.app.AppCompatActivity,
    private val callback: LocationCallback
) {
    /**
     * Lets the host react when the permission request comes back without fine location access.
     */
    interface LocationCallback {
        fun onPermissionDenied()
    }

    /**
     * Asks for a fix every 60,000 ms but accepts one as often as every 5,000 ms when fixes are
     * available sooner. The same request drives both the updates and the settings check.
     */
    private val locationRequest = LocationRequest().apply {
        setInterval(TimeUnit.MINUTES.toMillis(1))
        setFastestInterval(TimeUnit.SECONDS.toMillis(5))
        setPriority(100)
    }

    /**
     * Kept as a builder and built anew on each settings check.
     */
    private val settingsRequest: LocationSettingsRequest.Builder =
        LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

    /**
     * Asks the settings client whether device settings satisfy locationRequest. getResult rethrows
     * a failure as ApiException, and only RESOLUTION_REQUIRED is acted on, by showing the system
     * dialog whose outcome reaches the activity with REQUEST_CODE_LOCATION_SETTINGS. A success,
     * any other status code, or a failed launch or cast changes nothing.
     */
    private fun checkSettings() {
        val client = LocationServices.getSettingsClient(activity)
        val task = client.checkLocationSettings(settingsRequest.build())
        task.addOnCompleteListener(object : OnCompleteListener<LocationSettingsResponse> {
            override fun onComplete(t: Task<LocationSettingsResponse>) {
                try {
                    t.getResult(ApiException::class.java)
                } catch (apiException: ApiException) {
                    when (apiException.statusCode) {
                        CommonStatusCodes.RESOLUTION_REQUIRED -> {
                            try {
                                val resolvableException = apiException as ResolvableApiException
                                resolvableException.startResolutionForResult(activity, REQUEST_CODE_LOCATION_SETTINGS)
                            } catch (sendEx: IntentSender.SendIntentException) {
                                // ignore
                            } catch (castEx: ClassCastException) {
                                // ignore
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Stays null until startLocationUpdates runs with permission, so calling stopLocationUpdates
     * before then removes no updates.
     */
    private var fusedClient: FusedLocationProviderClient? = null

    /**
     * Read afresh on each access, so it reflects a grant made after construction.
     */
    private val hasFinePermission: Boolean
        get() =
            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

    /**
     * Requests coarse and fine together, but only the fine grant is checked afterwards.
     */
    private fun requestPermissions() {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            ),
            REQUEST_CODE_LOCATION
        )
    }

    /**
     * The activity must call this with its own permission result. An empty grantResults, seen when
     * the request is interrupted, counts as denied, and so does a coarse-only grant. Other request
     * codes are ignored.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_LOCATION -> {
                if (grantResults.isNotEmpty() && hasFinePermission) {
                    startLocationUpdates()
                } else {
                    callback.onPermissionDenied()
                }
            }
        }
    }

    private var subscription: Disposable? = null

    /**
     * Each delivered batch is geocoded using only its most recent location; a null result is
     * skipped.
     */
    private val locationCallback = object : com.google.android.gms.location.LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            super.onLocationResult(result)
            result?.let { lookupLocation(it.lastLocation) }
        }
    }

    /**
     * Without fine permission this only starts the request, and a later grant re-enters here
     * through onRequestPermissionsResult. With permission it geocodes the cached last location,
     * which can be null on a device with no prior fix. It then registers for periodic updates
     * delivered on the main thread and checks settings.
     */
    fun startLocationUpdates() {
        if (hasFinePermission) {
            fusedClient = LocationServices.getFusedLocationProviderClient(activity)
            fusedClient?.lastLocation?.addOnSuccessListener(object : OnSuccessListener<Location> {
                override fun onSuccess(location: Location?) {
                    location?.let { lookupLocation(it) }
                }
            })
            fusedClient?.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
            checkSettings()
        } else {
            requestPermissions()
        }
    }

    /**
     * Removes the update callback and disposes whichever geocode subscription is held in
     * subscription.
     */
    fun stopLocationUpdates() {
        fusedClient?.removeLocationUpdates(locationCallback)
        subscription?.dispose()
    }

    /**
     * Geocoding blocks, so it runs on the io scheduler while the handlers run on the main thread.
     * The disposable is stored so stopLocationUpdates can cancel it.
     */
    private fun lookupLocation(location: Location) {
        subscription = Single.fromCallable(
            GeocodeTask(location)
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
            GeocodeSuccessHandler(location),
            GeocodeErrorHandler(location)
        )
    }

    /**
     * Resolves country and state codes from the first address, preferring fresh values and saving
     * those that differ from what LocationPrefs holds.
     */
    private class GeocodeSuccessHandler(val location: Location) : Consumer<List<Address>> {
        override fun accept(address: List<Address>) {
            // An empty or missing code falls back to the saved one, an equal code is kept, and a
            // new code is logged and saved. For example, with US saved, a geocoded CA is saved and
            // returned, while a blank result returns US.
            val countryCode: String? =
                address.firstOrNull()?.countryCode.let {
                    when {
                        it.isNullOrEmpty() -> LocationPrefs.latestCountryCode
                        it == LocationPrefs.latestCountryCode -> LocationPrefs.latestCountryCode
                        else -> {
                            Logger.log("Country code changed: $it")
                            it.also { code -> LocationPrefs.saveCountryCode(code) }
                        }
                    }
                }

            // A state code is produced only when PhoneFormatter.isSupportedCountry accepts the
            // resolved country; otherwise it is null. A missing admin area falls back to the saved
            // state code.
            val adminAreaCode: String? = address.firstOrNull()?.adminArea.let {
                when {
                    PhoneFormatter.isSupportedCountry(countryCode) -> {
                        if (it.isNullOrEmpty()) {
                            LocationPrefs.latestStateCode
                        } else {
                            // The admin area name is looked up in PhoneFormatter.stateCodes and
                            // the result is prefixed with US-. A mapped value XY gives US-XY,
                            // which is saved if it differs from the stored code.
                            return@let ("US-" + PhoneFormatter.stateCodes()[it]).let {
                                val state =
                                    (it)
                                when (state) {
                                    LocationPrefs.latestStateCode -> {
                                        state
                                    }

                                    else -> {
                                        Logger.log("State code changed: $state")
                                        state.also { LocationPrefs.saveStateCode(it) }
                                    }
                                }
                            }
                        }
                    }

                    else -> {
                        null
                    }
                }
            }

            // A location is always emitted, even for an empty address list, while a postal address
            // is emitted only when the geocoder returned one.
            App.run {
                locationSubject.onNext(
                    GeoLocation(
                        location.latitude,
                        location.longitude,
                        countryCode,
                        adminAreaCode
                    )
                )
                address.firstOrNull()?.let {
                    addressSubject.onNext(
                        PostalAddress(
                            it.thoroughfare,
                            it.locality,
                            it.adminArea,
                            it.postalCode,
                            it.countryName,
                            it.countryCode
                        )
                    )
                }
            }
        }
    }

    // Falls back to the last saved codes when geocoding fails.
    private class GeocodeErrorHandler(val location: Location) : Consumer<Throwable> {
        /**
         * With a saved country, the return inside let leaves accept after one emission carrying
         * that country and, when it is supported, the saved state code. Only when no country is
         * saved does the last block run, emitting null codes.
         */
        override fun accept(e: Throwable) {
            LocationPrefs.latestCountryCode?.let {
                return when {
                    PhoneFormatter.isSupportedCountry(it) ->
                        App.run {
                        locationSubject.onNext(
                            GeoLocation(
                                location.latitude,
                                location.longitude,
                                it,
                                LocationPrefs.latestStateCode
                            )
                        ) }
                    else ->
                        App.run {
                        locationSubject.onNext(
                            GeoLocation(
                                location.latitude,
                                location.longitude,
                                it,
                                null
                            )
                        )
                    }
                }
            }
            App.run {
                locationSubject.onNext(GeoLocation(location.latitude, location.longitude, LocationPrefs.latestCountryCode, null))
            }
        }
    }

    /**
     * Asks the platform geocoder for at most one address. A null list becomes empty, so the
     * success handler falls back to saved codes. Exceptions thrown by the geocoder reach
     * GeocodeErrorHandler.
     */
    private class GeocodeTask(private val location: Location) : Callable<List<Address>> {
        override fun call(): List<Address> {
            return android.location.Geocoder(App.context()).getFromLocation(
                location.latitude,
                location.longitude,
                1
            ) ?: emptyList()
        }
    }

    /**
     * The settings code is public so the activity can recognise it in its activity result. The
     * permission code stays private because onRequestPermissionsResult matches it here.
     */
    companion object {
        private const val REQUEST_CODE_LOCATION = 5000
        const val REQUEST_CODE_LOCATION_SETTINGS = 100
    }
}
