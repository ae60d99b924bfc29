/*
 * Holds one position fix with the country and state codes resolved for it; either code may be
 * null.
 */
package location

data class GeoLocation(
    val latitude: Double,
    val longitude: Double,
    val countryCode: String?,
    val stateCode: String?
) {
    override fun toString(): String =
        "Location(latitude=$latitude, longitude=$longitude, countryCode=$countryCode, stateCode=$stateCode)"
}
