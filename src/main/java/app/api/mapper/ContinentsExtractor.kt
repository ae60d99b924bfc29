/*
 * RxJava mapping function that extracts the continent list from a response envelope, ready for
 * ContinentSortIndexer to number it.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.allmatches.ContinentDTO
import com.daldefen.android.data.api.dto.allmatches.ContinentsResponse
import io.reactivex.functions.Function

object ContinentsExtractor : Function<DataResponse<ContinentsResponse>, List<ContinentDTO>> {
    override fun apply(it: DataResponse<ContinentsResponse>): List<ContinentDTO> {
        // A null continents field becomes an empty list.
        return it.data.continents ?: emptyList()
    }
}
