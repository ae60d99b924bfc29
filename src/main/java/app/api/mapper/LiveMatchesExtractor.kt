/*
 * RxJava mapping function that extracts the match DTO list from a matches response without
 * converting it.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.matches.MatchDTO
import com.daldefen.android.data.api.dto.matches.MatchesResponse
import io.reactivex.functions.Function

object LiveMatchesExtractor : Function<DataResponse<MatchesResponse>, List<MatchDTO>> {
    override fun apply(it: DataResponse<MatchesResponse>): List<MatchDTO> {
        // A null matches field becomes an empty list.
        return it.data.matches ?: emptyList()
    }
}
