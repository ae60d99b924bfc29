package app.api.mapper

import com.daldefen.android.AppConfiguration
import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.matches.MatchDTO
import app.model2.Match
import hb.n_2

object MatchDetailMapper : n_2<DataResponse<MatchDTO>, Match?> {
    override fun apply(it: DataResponse<MatchDTO>): Match? {
        return DtoMapper.toMatch(it.data, it.data.sport_id, AppConfiguration.subMarketsSubject.value,
            AppConfiguration.availableSportsSubject.value,
            AppConfiguration.statistics.value)
    }
}
