/*
 * The side drawer's sports picker on SportsSelector: one sport at a time.
 */
package bets

import com.daldefen.android.ui.common.ItemViewData

/** Selects [sport] alone; picking the sport that is already selected clears the choice (all sports). */
fun SportsSelector.selectSport(sport: ItemViewData.SportItemViewData) {
    synchronized(this) {
        val select = !sport.selected
        sportSelected.onNext(
            sportSelected.value.map {
                it.selected = select && it.item.id == sport.item.id
                it
            }
        )
    }
}

/** The index of the selected sport among all sports, or -1 when none is selected. */
fun SportsSelector.selectedPosition(): Int = sportSelected.value.indexOfFirst { it.selected }
