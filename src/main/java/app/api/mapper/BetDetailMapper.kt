package app.api.mapper

import app.model2.Bet
import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.bet.BetResponseDTO
import hb.n_2

object BetDetailMapper :
    n_2<DataResponse<BetResponseDTO>, Bet?> {
    override fun apply(it: DataResponse<BetResponseDTO>): Bet? {
        return DtoMapper.toBet(it.data.bet)
    }
}
