/*
 * Immutable sport record with names, flag image addresses, enabled flag and linked UI sport type.
 */
package sport.model

data class Sport(
        val id: Int,
        val name: String,
        val flagUrl: String,
        val flagUrlX2: String,
        val enabled: Boolean,
        val defaultSubMarket: Int,
        val sportType: com.daldefen.android.ui.match.Sport,
        val tableLabels: String
)
