package app.allmatches

import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Observable

/** A country's tournaments, as the country page lists them. */
class TournamentsRepository {

    fun loadTournaments(countryId: Int): Observable<List<ItemViewData>> =
        AllMatchesRepository().getTournaments(countryId)
}
