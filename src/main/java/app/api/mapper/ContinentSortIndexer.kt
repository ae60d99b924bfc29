/*
 * RxJava mapping function that numbers continents by their position in the incoming list, in
 * place.
 */
package app.api.mapper

import com.daldefen.android.data.api.dto.allmatches.ContinentDTO
import io.reactivex.functions.Function

object ContinentSortIndexer : Function<List<ContinentDTO>, List<ContinentDTO>> {
    override fun apply(it: List<ContinentDTO>): List<ContinentDTO> {
        // Mutates and returns the same list, so [A, B, C] gets sort_order 0, 1, 2, and an empty
        // list is returned untouched.
        it.forEachIndexed { index, continentDTO -> continentDTO.sort_order = index }
        return it
    }
}
