/*
 * Adds the latest value of App.locationSubject to every outgoing request URL as latitude and
 * longitude, plus countrycode and state when each is present. With no location, the URL is rebuilt
 * unchanged.
 */
package app.api.mapper

import app.App
import okhttp3.Interceptor
import okhttp3.Response

class LocationInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val location = App.locationSubject.value

        val request = chain.request()
        val urlbuilder = request.url.newBuilder()

        location?.let {
            // setQueryParameter replaces any existing values with the same name, so these override
            // anything the caller put in the URL.
            urlbuilder.setQueryParameter("latitude", it.latitude.toString())
            urlbuilder.setQueryParameter("longitude", it.longitude.toString())

            it.countryCode?.let { code -> urlbuilder.setQueryParameter("countrycode", code) }
            it.stateCode?.let { code -> urlbuilder.setQueryParameter("state", code) }
        }


        return chain.proceed(request.newBuilder().url(urlbuilder.build()).build())
    }
}
