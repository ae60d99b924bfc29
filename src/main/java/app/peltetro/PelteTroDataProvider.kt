/*
 * Turns the user profile into contact and minimum-age details for one country from the profile's
 * available countries. observeViewData maps the profile Single through buildViewData. That method
 * first looks for a country whose ISO code matches the current address subject value, then for one
 * whose id matches the current user's address country, and otherwise returns a default ViewData.
 */
package app.peltetro

import app.account.UserAccountFormData
import app.App
import io.reactivex.Single
import location.PostalAddress

class PelteTroDataProvider {
    fun observeViewData(): Single<ViewData> {
        // The Single emits one ViewData, or fails if the profile fails or buildViewData throws.
        return App.userManager.userProfile.map { formData -> buildViewData(formData) }
    }

    private fun buildViewData(formData: UserAccountFormData): ViewData {
        // Prefer the country of the current location.
        val selectedCountry = (App.addressSubject.value as PostalAddress).isoCountry
        // The first country in list order with a matching ISO code wins, even if a later one also
        // matches.
        for (country in formData.availableCountries) {
            if (country.iso == selectedCountry) {
                country.run {
                    return ViewData(
                        resource = respName,
                        number = respTelephone,
                        website = respUrl,
                        email = respEmail,
                        logo = respLogo,
                        minimumAge = minimumAge
                    )
                }
            }
        }

        // Otherwise fall back to the country of the player's address.
        val detailsCountry = App.userManager.currentUser?.addressCountry
        // Reached only when no ISO code matched; a null current user or a null address country
        // goes straight to the default.
        if (detailsCountry != null) {
            for (country in formData.availableCountries) {
                if (country.id == detailsCountry.id) {
                    country.run {
                        return ViewData(
                            resource = respName,
                            number = respTelephone,
                            website = respUrl,
                            email = respEmail,
                            logo = respLogo,
                            minimumAge = minimumAge
                        )
                    }
                }
            }
        }

        // The default holds empty strings and a null minimumAge.
        return ViewData()
    }

    data class ViewData(
        val resource: String? = "",
        val number: String? = "",
        val website: String? = "",
        val email: String? = "",
        val logo: String? = "",
        val minimumAge: Int? = null
    )
}
