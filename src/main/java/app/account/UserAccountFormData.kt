/*
 * Holds the option lists and preselected positions for an account form. Each SelectedIndex field
 * sits beside the list it goes with.
 */
package app.account

import app.common.types.AvailableCountry

/**
 * Only the address, mobile-code, nationality and currency selections are var, so they can be
 * changed in place. availableCountries and availableLanguages have no selection field.
 */
data class UserAccountFormData(
        val titles: List<String>,
        val titlesSelectedIndex: Int,
        val genders: List<String>,
        val gendersSelectedIndex: Int,
        val addressCountries: List<String>,
        var addressCountriesSelectedIndex: Int,
        val availableCountries: List<AvailableCountry>,
        val countryCodes: List<MobileCountry>,
        var countryCodesSelectedIndex: Int,
        val nationalityCountries: List<String>,
        var nationalityCountriesSelectedIndex: Int,
        val currencies: List<String>,
        var currenciesSelectedIndex: Int,
        val availableLanguages: List<String>
)
