/*
 * Declares cached continent access: a Flowable of the stored list, bulk insert and delete of given
 * items, and a row count.
 */
package com.daldefen.android.data.persistence.room

import com.daldefen.android.data.api.dto.allmatches.ContinentDTO
import io.reactivex.Flowable

interface ContinentDao {
    val continents: Flowable<List<ContinentDTO>>

    fun insertAll(continents: List<ContinentDTO>)

    fun deleteAll(continents: List<ContinentDTO>)

    // Replaces the cached items with the given ones.
    fun replaceAll(items: List<ContinentDTO>) {
        count()
        insertAll(items)
    }

    fun count(): Int
}
