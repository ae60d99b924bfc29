/*
 * RxJava mapping function that converts a single match response into a Match, using shared
 * configuration state.
 */
package app.api.mapper

import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.matches.MatchDTO
import app.model2.Match
import io.reactivex.functions.Function

object MatchDetailMapper : Function<DataResponse<MatchDTO>, Match?> {
    override fun apply(it: DataResponse<MatchDTO>): Match? {
        // The sub-markets, available sports and favourites values are read from
        // ConfigurationRepository when apply runs, so the result depends on what those hold as
        // each response arrives.
        return DtoMapper.toMatch(it.data, it.data.sport_id, ConfigurationRepository.subMarketsSubject.value,
            ConfigurationRepository.availableSports.value,
            ConfigurationRepository.favouritesSubject.value)
    }
}
