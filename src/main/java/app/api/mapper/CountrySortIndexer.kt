/*
 * RxJava mapping function that stamps every country in a list with the continent id given at
 * construction and with its list position.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.allmatches.CountryDTO
import io.reactivex.functions.Function

class CountrySortIndexer(private val continentId: Int) : Function<List<CountryDTO>, List<CountryDTO>> {
    override fun apply(it: List<CountryDTO>): List<CountryDTO> {
        // For continentId 7 and [X, Y], both get continent_id 7, and their sort_order becomes 0
        // and 1.
        it.forEachIndexed { index, continentDTO -> continentDTO.continent_id = continentId;continentDTO.sort_order = index }
        return it
    }
}
