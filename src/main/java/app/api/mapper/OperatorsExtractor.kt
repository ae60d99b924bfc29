/*
 * RxJava mapping function that extracts the operator list from a response envelope.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.operator.OperatorDTO
import com.daldefen.android.data.api.dto.operator.OperatorsResponse
import io.reactivex.functions.Function

object OperatorsExtractor : Function<DataResponse<OperatorsResponse>, List<OperatorDTO>> {
    override fun apply(it: DataResponse<OperatorsResponse>): List<OperatorDTO> {
        // Returned as is; unlike the other extractors, there is no empty-list substitution here.
        return it.data.operator
    }
}
