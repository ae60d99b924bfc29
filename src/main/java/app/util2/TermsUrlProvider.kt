/*
 * Chooses the terms address by country code, ignoring case, with GR or GREECE getting their own.
 */
package app.util2

import java.util.Locale

object TermsUrlProvider {

    fun getTermsUrl(countryCode: String): String =
        when (countryCode.toUpperCase(Locale.ROOT)) {
            "GR", "GREECE" -> "https://app-terms.example/tmc-gr/"
            else -> "https://app-terms-se.example/terms-and-conditions/"
        }
}
