/*
 * Pairs the per-match bet items with the quick summary for display.
 */
package app.placebet

import com.daldefen.android.ui.common.ItemViewData

data class EvtaVioViewData(
    var bets: List<ItemViewData>,
    val quickSummary: EvtaVioQuickSummary
)
