/*
 * RxJava mapping function that stamps every tournament in a list with the country id given at
 * construction and with its list position.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.allmatches.TournamentDTO
import io.reactivex.functions.Function

class TournamentSortIndexer(private val countryId: Int) : Function<List<TournamentDTO>, List<TournamentDTO>> {
    override fun apply(it: List<TournamentDTO>): List<TournamentDTO> {
        // For countryId 3 and [P, Q], both get country_id 3, and their sort_order becomes 0 and 1.
        it.forEachIndexed { index, continentDTO -> continentDTO.country_id = countryId;continentDTO.sort_order = index }
        return it
    }
}
