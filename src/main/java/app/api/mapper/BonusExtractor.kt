/*
 * RxJava mapping function that pulls the bonus list out of a response envelope.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.bonus.BonusDTO
import com.daldefen.android.data.api.dto.bonus.BonusResponse
import io.reactivex.functions.Function

object BonusExtractor : Function<DataResponse<BonusResponse>, List<BonusDTO>> {
    override fun apply(it: DataResponse<BonusResponse>): List<BonusDTO> {
        // A null bonus list becomes an empty list, so subscribers never get null.
        return it.data.bonus ?: emptyList()
    }
}
