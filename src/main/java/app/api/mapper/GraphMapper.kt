/*
 * RxJava mapping function that converts a graphs response into Graphs.
 */
package app.api.mapper

import app.model2.Graphs
import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.graphs.GraphsResponseDTO
import io.reactivex.functions.Function

class GraphMapper(private val id: Int) : Function<DataResponse<GraphsResponseDTO>, Graphs> {
    override fun apply(it: DataResponse<GraphsResponseDTO>): Graphs {
        // The whole response data is passed on with the id given at construction to
        // DtoMapper.toGraphs.
        return DtoMapper.toGraphs(it.data, id)
    }
}
