/*
 * RxJava mapping function that turns an odds update response into a list of model odds.
 */
package app.api.mapper

import app.model2.Odds
import app.odds.OddsDtoMapper
import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.odds.OddsUpdatedDTO
import io.reactivex.functions.Function

object OddsUpdateMapper : Function<DataResponse<OddsUpdatedDTO>, List<Odds>> {
    override fun apply(it: DataResponse<OddsUpdatedDTO>): List<Odds> {
        // The whole response data is handed to OddsDtoMapper.toOdds, which builds the list.
        return OddsDtoMapper.toOdds(it.data)
    }
}
