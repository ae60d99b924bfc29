/*
 * Carries the address fields read from the first geocoder result; every field is nullable because
 * the geocoder may leave any of them unset.
 */
package location

data class PostalAddress(
    val street: String?,
    val city: String?,
    val stateName: String?,
    val postalCode: String?,
    val countryName: String?,
    val isoCountry: String?
) {
    override fun toString(): String =
        "Address(street=$street, city=$city, stateName=$stateName, postalCode=$postalCode, countryName=$countryName, isoCountry=$isoCountry)"
}
