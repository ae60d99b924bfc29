package app.api.mapper

import com.daldefen.android.data.api.dto.allmatches.TournamentDTO
import hb.n_2

class TournamentSortIndexer(private val countryId: Int) : n_2<List<TournamentDTO>, List<TournamentDTO>> {
    override fun apply(it: List<TournamentDTO>): List<TournamentDTO> {
        it.forEachIndexed { index, continentDTO -> continentDTO.country_id = countryId;continentDTO.sort_order = index }
        return it
    }
}
