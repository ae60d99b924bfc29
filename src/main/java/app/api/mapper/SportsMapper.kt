/*
 * RxJava mapping function that converts a sports response into Sport models.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.sport.SportsResponse
import io.reactivex.functions.Function
import sport.model.Sport

object SportsMapper : Function<DataResponse<SportsResponse>, List<Sport>> {
    override fun apply(it: DataResponse<SportsResponse>): List<Sport> {
        // One Sport per DTO in response order, through DtoMapper.toSport, with no null fallback
        // for the list.
        return it.data.sports.map (DtoMapper::toSport)
    }
}
