/*
 * Holds the editable state of the account form: lists of choices paired with selected indices,
 * free-text fields and flags. The four lookup methods each read one selected entry, find the first
 * element of availableCountries with the same name and return one of its fields, or null when no
 * name matches.
 */
package account.edit

import app.account.MobileCountry
import app.common.types.AvailableCountry
import app.common.types.SsnInputData

/**
 * Selected indices are kept apart from their lists, and the lookups index the lists directly, so
 * an index outside its list throws IndexOutOfBoundsException instead of returning null.
 */
data class EditAccountViewData (val email: String,
                                val titles: List<String>,
                                var titlesSelectedIndex: Int,
                                val genders: List<String>,
                                var gendersSelectedIndex: Int,
                                var firstName: String,
                                var lastName: String,
                                var street: String,
                                var city: String,
                                var zipCode: String,
                                val addressCountries: List<String>,
                                var addressCountriesSelectedIndex: Int,
                                var ssn: String,
                                val availableCountries: List<AvailableCountry>,
                                var month: Int,
                                var day: Int,
                                var year: Int,
                                val countryCodes: List<MobileCountry>,
                                var countryCodesSelectedIndex: Int,
                                var mobileNumber: String,
                                val nationalityCountries: List<String>,
                                var nationalityCountriesSelectedIndex: Int,
                                val currencies: List<String>,
                                var currenciesSelectedIndex: Int,
                                val language: String,
                                val oddsFormat: String,
                                var states: List<String>,
                                var stateSelectedIndex: Int,
                                var referenceCode: String,
                                val minimumAge: Int?,
                                var termsAccepted: Boolean
) {

    // Matches on the selected mobile country's name and returns that country's telephoneHint; with
    // duplicate names the first match wins.
    fun getCountryName(): String? {
        val mobileCountry = countryCodes[countryCodesSelectedIndex]
        availableCountries.forEach { availableCountry ->
            if (availableCountry.name == mobileCountry.name) {
                return availableCountry.telephoneHint
            }
        }
        return null
    }

    // Uses the same name match as getCountryName but returns telephoneRegex.
    fun getCountryDialCode(): String? {
        val mobileCountry = countryCodes[countryCodesSelectedIndex]
        availableCountries.forEach { availableCountry ->
            if (availableCountry.name == mobileCountry.name) {
                return availableCountry.telephoneRegex
            }
        }
        return null
    }

    // Uses the address country, not the mobile one: the selected addressCountries string is
    // compared with each available country's name, and that country's id is returned.
    fun getSelectedCountryAge(): Int? {
        val countryName = addressCountries[addressCountriesSelectedIndex]

        availableCountries.forEach { availableCountry ->
            if (availableCountry.name == countryName) {
                return availableCountry.id
            }
        }
        return null
    }

    // Uses the same address-country match as getSelectedCountryAge but returns ssnInputData, or
    // null when no name matches.
    fun getSelectedCountryDetails(): SsnInputData? {
        val countryName = addressCountries[addressCountriesSelectedIndex]

        availableCountries.forEach { availableCountry ->
            if (availableCountry.name == countryName) {
                return availableCountry.ssnInputData
            }
        }
        return null
    }
}
