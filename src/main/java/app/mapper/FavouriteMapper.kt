package app.mapper

import app.model.FavouriteItem
import app.model.FavouriteType
import app.model2.Team
import app.model2.Tournament
import com.daldefen.android.data.api.dto.favourites.FavouriteAddDTO
import com.daldefen.android.data.api.dto.favourites.FavouriteDTO
import com.daldefen.android.data.api.dto.favourites.FavouriteDeleteDTO

/**
 * Maps favourites (teams and tournaments) between the app's items, the backend's DTOs and the favourites table.
 */
object FavouriteMapper {

    fun toAddDTO(item: FavouriteItem): FavouriteAddDTO = FavouriteAddDTO(item.order, item.kind.value)

    fun toDeleteDTO(item: FavouriteItem): FavouriteDeleteDTO = FavouriteDeleteDTO(item.order, item.kind.value)

    fun toDto(item: FavouriteItem): FavouriteDTO =
        FavouriteDTO(item.order, item.kind.value, item.type ?: "", item.name, item.itemId, item.count, item.isLive)

    fun toItem(dto: FavouriteDTO): FavouriteItem? = when (dto.type) {
        FavouriteType.TEAM.value -> Team(dto.favorite_id, dto.sport_id, dto.name, dto.flag_url, dto.count, dto.live)
        FavouriteType.TOURNAMENT.value -> Tournament(dto.favorite_id, dto.sport_id, dto.name, dto.flag_url, dto.count, dto.live)
        else -> null
    }
}
