/*
 * RxJava mapping function that builds a tournament page view from a matches response, with the
 * converted matches and the tournament for the id given at construction.
 */
package app.api.mapper

import app.allmatches.TournamentViewData
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.matches.MatchesResponse
import io.reactivex.functions.Function

class MatchPageMapper(private val tournamentId: Int): Function<DataResponse<MatchesResponse>, TournamentViewData> {
    override fun apply(it: DataResponse<MatchesResponse>): TournamentViewData {
        return TournamentViewData(
            matches = it.data.matches?.map {
                DtoMapper.toMatch(it,
                    it.sport_id,null, ConfigurationRepository.availableSports.value, ConfigurationRepository.favouritesSubject.value)
            } ?: emptyList(),
            tournament = DtoMapper.toTournamentMatches(it.data, tournamentId)
        )
    }
}
