/*
 * Mutable settings form state; the selected odds format is an index into oddsFormatEntries.
 */
package account.edit

data class SettingsViewData(
    var isLanguageDefault: Boolean,
    var displayMode: Boolean,
    var defaultBetAmount: String,
    var notificationFavourites: Boolean,
    var notificationPlacedBets: Boolean,
    var notificationPersonalisedOffers: Boolean,
    val oddsFormatEntries: List<String>,
    var oddsFormatSelectedIndex: Int
)
