package app.mapper

import app.model2.OddsUpdate
import com.daldefen.android.data.api.dto.odds.OddsUpdateDTO
import com.daldefen.android.data.api.dto.odds.OddsValueDTO

/**
 * Maps the odds an operator gives now to the backend's `updateodds` request.
 */
object OddsUpdateDtoMapper {

    fun toOddsUpdate(update: OddsUpdate): OddsUpdateDTO = OddsUpdateDTO(
        update.matchId, update.sportId, update.oddsFormatId, update.subMarketId, update.operatorId,
        update.odds.map { OddsValueDTO(it.value) }
    )
}
