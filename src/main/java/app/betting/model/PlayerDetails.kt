/*
 * Plain class, not a data class, so instances compare by identity and have no copy. It bundles a
 * player's identity, address, contact, consent flags and Settings, and referenceCode defaults to
 * an empty string.
 */
package app.betting.model

import app.common.types.Country
import app.common.types.DateOfBirth
import app.model2.Settings

class PlayerDetails(
    val title: String,
    val firstName: String,
    val lastName: String,
    val ssn: String,
    val email: String,
    val birthDate: DateOfBirth,
    val addressStreet: String,
    val addressZipCode: String,
    val addressCity: String,
    val addressCountry: Country,
    val addressState: String,
    val userId: Int,
    val mobileNumber: String,
    val gender: String,
    val nationality: String,
    val termsAccepted: Boolean,
    val settings: Settings,
    val newsletter: Boolean,
    val referenceCode: String = ""
)
