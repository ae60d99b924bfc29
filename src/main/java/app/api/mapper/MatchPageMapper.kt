package app.api.mapper

import app.allmatches.TournamentViewData
import com.daldefen.android.AppConfiguration
import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.matches.MatchesResponse
import hb.n_2

class MatchPageMapper(private val tournamentId: Int): n_2<DataResponse<MatchesResponse>, TournamentViewData> {
    override fun apply(it: DataResponse<MatchesResponse>): TournamentViewData {
        return TournamentViewData(
            matches = it.data.matches?.map {
                DtoMapper.toMatch(it,
                    it.sport_id,null, AppConfiguration.availableSportsSubject.value, AppConfiguration.statistics.value)
            } ?: emptyList(),
            info = DtoMapper.toTournamentMatches(it.data, tournamentId)
        )
    }
}
