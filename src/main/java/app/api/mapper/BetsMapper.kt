/*
 * RxJava mapping function that turns a bets response into model bets, one for each DTO in order.
 */
package app.api.mapper

import app.model2.Bet
import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.bet.BetsResponseDTO
import io.reactivex.functions.Function

object BetsMapper : Function<DataResponse<BetsResponseDTO>, List<Bet>> {
    override fun apply(it: DataResponse<BetsResponseDTO>): List<Bet> {
        // A missing bets list yields an empty list rather than an error.
        return it.data.bets?.map { DtoMapper.toBet(it) } ?: emptyList()
    }
}
