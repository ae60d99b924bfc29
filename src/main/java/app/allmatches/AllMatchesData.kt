/*
 * Holds the tournament rows and the continent rows that AllMatchesRepository zips together for one
 * screen.
 */
package app.allmatches

import com.daldefen.android.ui.common.ItemViewData

data class AllMatchesData(
        val tournaments: List<ItemViewData>,
        val continents: List<ItemViewData>
)
