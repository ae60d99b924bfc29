package app.util2

import app.App
import region.Regions

/**
 * Checks of the geo-guarded region (see [Regions]) on location country codes, account countries and
 * US states, for the location tracker, the account form and the match screen's geo-guard.
 */
object PhoneFormatter {

    private const val US_CODE = "US"

    /** Whether the location's country code lies in the geo-guarded region. */
    fun isSupportedCountry(countryCode: String?): Boolean = countryCode.equals(US_CODE, ignoreCase = true)

    fun isValidNumber(countryCode: String): Boolean = isSupportedCountry(countryCode)

    fun isValidCode(countryCode: String): Boolean = isSupportedCountry(countryCode)

    /** Whether the account's country (by id: the app's USA id, or the signed-in user's country when it is the USA). */
    fun isValidCountry(countryId: Int): Boolean = countryId == Regions.USA_ID ||
        App.userManager.currentUser?.addressCountry?.let { it.id == countryId && isMatchingCountry(it.name) } == true

    /** Whether the account's country (by name) is the geo-guarded one. */
    fun isMatchingCountry(countryName: String?): Boolean = Regions.isSupportedCountry(countryName)

    /** The input mask of a phone number from its example (the country's hint): each digit becomes '#'. */
    fun formatLabel(hint: String): String = hint.trim().map { if (it.isDigit()) '#' else it }.joinToString("")

    /** US state names, as the geocoder gives them, to their postal codes. */
    fun stateCodes(): Map<String, String> = STATES

    private val STATES = mapOf(
        "Alabama" to "AL", "Alaska" to "AK", "Arizona" to "AZ", "Arkansas" to "AR", "California" to "CA",
        "Colorado" to "CO", "Connecticut" to "CT", "Delaware" to "DE", "District of Columbia" to "DC",
        "Florida" to "FL", "Georgia" to "GA", "Hawaii" to "HI", "Idaho" to "ID", "Illinois" to "IL",
        "Indiana" to "IN", "Iowa" to "IA", "Kansas" to "KS", "Kentucky" to "KY", "Louisiana" to "LA",
        "Maine" to "ME", "Maryland" to "MD", "Massachusetts" to "MA", "Michigan" to "MI", "Minnesota" to "MN",
        "Mississippi" to "MS", "Missouri" to "MO", "Montana" to "MT", "Nebraska" to "NE", "Nevada" to "NV",
        "New Hampshire" to "NH", "New Jersey" to "NJ", "New Mexico" to "NM", "New York" to "NY",
        "North Carolina" to "NC", "North Dakota" to "ND", "Ohio" to "OH", "Oklahoma" to "OK", "Oregon" to "OR",
        "Pennsylvania" to "PA", "Rhode Island" to "RI", "South Carolina" to "SC", "South Dakota" to "SD",
        "Tennessee" to "TN", "Texas" to "TX", "Utah" to "UT", "Vermont" to "VT", "Virginia" to "VA",
        "Washington" to "WA", "West Virginia" to "WV", "Wisconsin" to "WI", "Wyoming" to "WY"
    )
}
