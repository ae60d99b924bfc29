/*
 * Declares reads, inserts, updates and deletes for stored FavouriteDTO records, with one read
 * offered as a Single.
 */
package favourites

import com.daldefen.android.data.api.dto.favourites.FavouriteDTO

interface FavouriteDao {
    val all: List<FavouriteDTO>

    fun observeAll(): io.reactivex.Single<List<FavouriteDTO>>

    fun insert(favourite: FavouriteDTO)

    fun insertReturningId(favourite: FavouriteDTO): Long

    fun delete(favourite: FavouriteDTO)

    fun update(favourite: FavouriteDTO)

    fun deleteByIds(ids: List<Int>): Int
}
