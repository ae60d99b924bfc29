/*
 * RxJava mapping function that extracts the tournament list from a response envelope, ready for
 * TournamentSortIndexer to tag and number it.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.allmatches.TournamentDTO
import com.daldefen.android.data.api.dto.allmatches.TournamentsResponse
import io.reactivex.functions.Function

object TournamentsExtractor : Function<DataResponse<TournamentsResponse>, List<TournamentDTO>> {
    override fun apply(it: DataResponse<TournamentsResponse>): List<TournamentDTO> {
        // A null tournaments field becomes an empty list.
        return it.data.tournaments ?: emptyList()
    }
}
