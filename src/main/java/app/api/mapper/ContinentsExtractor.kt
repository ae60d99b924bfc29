package app.api.mapper

import com.daldefen.android.data.api.dto.DataResponse
import com.daldefen.android.data.api.dto.allmatches.ContinentDTO
import com.daldefen.android.data.api.dto.allmatches.ContinentsResponse
import hb.n_2

object ContinentsExtractor : n_2<DataResponse<ContinentsResponse>, List<ContinentDTO>> {
    override fun apply(it: DataResponse<ContinentsResponse>): List<ContinentDTO> {
        return it.data.continents ?: emptyList()
    }
}
