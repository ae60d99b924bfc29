package region

/**
 * The geo-guarded region: the United States, where a bet may only be placed from inside a state
 * that allows it. Location state codes are "US-" plus the state's code (see LocationTracker).
 */
object Regions {

    /** The app's id of the USA (MainActivity opens its matches under this id). */
    const val USA_ID = 255

    private val US_NAMES = setOf("USA", "US", "United States", "United States of America")

    fun isUsRegion(stateCode: String): Boolean = stateCode.startsWith("US-")

    fun isSupportedCountry(countryName: String?): Boolean = countryName?.trim() in US_NAMES
}
