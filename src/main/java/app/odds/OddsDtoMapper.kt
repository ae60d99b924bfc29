package app.odds

import app.model2.Odds
import com.daldefen.android.data.api.dto.odds.OddsUpdatedDTO

/**
 * Maps the backend's answer to an odds update to the odds it now holds.
 */
object OddsDtoMapper {

    fun toOdds(dto: OddsUpdatedDTO): List<Odds> =
        dto.odds.map { Odds(it.odds_id, it.odds_value, it.odds_value_req ?: "") }
}
