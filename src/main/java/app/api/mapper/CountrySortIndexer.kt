package app.api.mapper

import com.daldefen.android.data.api.dto.allmatches.CountryDTO
import hb.n_2

class CountrySortIndexer(private val continentId: Int) : n_2<List<CountryDTO>, List<CountryDTO>> {
    override fun apply(it: List<CountryDTO>): List<CountryDTO> {
        it.forEachIndexed { index, continentDTO -> continentDTO.continent_id = continentId;continentDTO.sort_order = index }
        return it
    }
}
