/*
 * RxJava mapping function that takes a bet response, unwraps the bet it holds and hands it to
 * DtoMapper.toBet, returning the result, which may be null.
 */
package app.api.mapper

import app.model2.Bet
import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.bet.BetResponseDTO
import io.reactivex.functions.Function

object BetDetailMapper :
    Function<DataResponse<BetResponseDTO>, Bet?> {
    override fun apply(it: DataResponse<BetResponseDTO>): Bet? {
        return DtoMapper.toBet(it.data.bet)
    }
}
