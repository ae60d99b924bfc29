package betting

import io.reactivex.Flowable

interface BetRepository {
    fun observeBets(): Flowable<List<Bet>?>
    fun getBets(): List<Bet>?
    fun insertBet(bet: Bet): Unit
    fun deleteBet(bet: Bet): Unit
}
