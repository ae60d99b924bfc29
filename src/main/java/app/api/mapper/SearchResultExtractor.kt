/*
 * RxJava mapping function that pulls the search result DTOs out of a search response.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.search.SearchDTO
import com.daldefen.android.data.api.dto.search.SearchResponse
import io.reactivex.functions.Function

object SearchResultExtractor : Function<DataResponse<SearchResponse>, List<SearchDTO>> {
    override fun apply(it: DataResponse<SearchResponse>): List<SearchDTO> {
        // A null search_result field becomes an empty list.
        return it.data.search_result ?: emptyList()
    }
}
