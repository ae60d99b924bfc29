/*
 * Declares bet storage: streamed or one-shot loading, update and insert.
 */
package betting

import io.reactivex.Flowable

interface BetRepository {
    fun getAll(): Flowable<List<Bet>>
    fun loadAll(): List<Bet>
    fun update(bet: Bet): Unit
    fun insert(bet: Bet): Unit
}
