/*
 * RxJava mapping function that extracts the country list from a response envelope, ready for
 * CountrySortIndexer to tag and number it.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.allmatches.CountriesResponse
import com.daldefen.android.data.api.dto.allmatches.CountryDTO
import io.reactivex.functions.Function

object CountriesExtractor : Function<DataResponse<CountriesResponse>, List<CountryDTO>> {
    override fun apply(it: DataResponse<CountriesResponse>): List<CountryDTO> {
        // A null countries field becomes an empty list.
        return it.data.countries ?: emptyList()
    }
}
