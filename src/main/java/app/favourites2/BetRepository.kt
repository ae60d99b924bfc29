/*
 * Keeps bets in the local Room database in step with the betting backend, and the UI reads and
 * observes that database. New and edited bets are first written locally as NOT_CREATED or
 * NOT_UPDATED. pushPendingBets then sends every pending row and marks each one UP_TO_DATE when the
 * backend answers. fetchBets pulls the backend list and merges it into the database through
 * reconcileBets. Every write in this class runs under this object's monitor, so reads of pending
 * rows and changes to their status do not interleave across threads.
 */
package app.favourites2

import android.annotation.SuppressLint
import app.api.mapper.RemoteDataSource
import app.model2.Bet
import app.model2.Graphs
import app.model2.Odds
import app.model2.OddsUpdate
import com.daldefen.android.data.persistence.room.AppDatabase
import betting.SyncStatus
import app.common.enums.BetStatus
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import logging.Logger

class BetRepository(
    private val database: AppDatabase, private val apiClient: RemoteDataSource
) {

    /**
     * Wall-clock millis of the last successful backend fetch, set in fetchBets; 0 until the first
     * one.
     */
    private var lastFetchTime: Long = 0

    private fun betting.Bet.toBet(): Bet {
        return Bet(
            eventGroup,
            marketIndex,
            outcomeIndex,
            lineId,
            stakeRank,
            selection,
            odds,
            stake,
            payout,
            currency,
            timestamp,
            isOpen,
            reference,
            betStatus,
            providerId,
            sourceRef,
            externalRef
        )
    }

    private fun Bet.toEntity(syncStatus: SyncStatus): betting.Bet {
        // The row key joins operator id and reference, e.g. operatorId 7 and reference "A1" give
        // "7_A1". A bet placed locally and the same bet returned by the backend therefore map to
        // one row, and the syncStatus argument records whether that row still has to be sent.
        return betting.Bet(
            "${operatorId}_$reference",
            operatorId,
            sportId,
            tournamentId,
            matchId,
            subMarketId,
            selection,
            odds,
            stake,
            potentialOutcome,
            currency,
            createdDate,
            betPlaced,
            reference,
            betStatus,
            homeTeamScore,
            awayTeamScore,
            timeScore,
            syncStatus
        )
    }

    /**
     * Called from the place and update success callbacks with the backend's copy of the bet, which
     * overwrites the local row and clears its pending mark.
     */
    private fun saveUpToDate(bet: Bet) {
        synchronized(this, {
            database.betDao().update(bet.toEntity(SyncStatus.UP_TO_DATE))
        })
    }

    /**
     * CheckResult is suppressed because the subscriptions are fire-and-forget. A failed call is
     * only logged, so the row keeps its pending status and is sent again on the next push.
     */
    @SuppressLint("CheckResult")
    private fun pushPendingBets() {
        synchronized(this, {
            val bets = database.betDao().loadAll()
            val fixBets =
                bets.filter { it.syncStatus == SyncStatus.NOT_CREATED }.map { it.toBet() }
            val updateBets =
                bets.filter { it.syncStatus == SyncStatus.NOT_UPDATED }.map { it.toBet() }
            fixBets.forEach {
                apiClient.placeBet(it).subscribe({ bet -> saveUpToDate(bet) }, PlaceBetErrorHandler)
            }
            updateBets.forEach {
                apiClient.updateBet(it).subscribe({ bet -> saveUpToDate(bet) }, UpdateBetErrorHandler)
            }
        })
    }

    /**
     * Local rows missing from the backend list are kept. A stored bet is overwritten only while it
     * is OPEN locally and the backend reports another status, so a non-OPEN local status is never
     * replaced by the backend's.
     */
    private fun reconcileBets(bets: List<Bet>) {
        synchronized(this, {
            val pendingEntities = database.betDao().loadAll()

            if (pendingEntities.isNotEmpty()) {
                // Nothing to do when every backend bet is already stored unchanged
                val isAllFinished : Boolean = bets.size == pendingEntities.size && bets.all {
                    pendingEntities.any { entity -> it.operatorId == entity.eventGroup && it.reference == entity.reference && it.betStatus == entity.betStatus }
                }
                if(isAllFinished) {
                    return
                }

                bets.forEach { fromBackend ->
                    val entityBet =
                        pendingEntities.firstOrNull { it.eventGroup == fromBackend.operatorId && fromBackend.reference == it.reference }
                    if (entityBet == null) {
                        database.betDao().insert(fromBackend.toEntity(SyncStatus.UP_TO_DATE))
                    } else {
                        if(entityBet.betStatus == BetStatus.OPEN && entityBet.betStatus != fromBackend.betStatus) {
                            database.betDao().update(fromBackend.toEntity(SyncStatus.UP_TO_DATE))
                        }
                    }

                }
            } else {
                // With an empty database, every backend bet is stored as already synced.
                bets.forEach { fromBackend ->
                    database.betDao().insert(fromBackend.toEntity(SyncStatus.UP_TO_DATE))
                }
            }

        })
    }

    fun fetchBets(status: Int?): Single<List<Bet>> {
        // The map step runs only on success, so a failed fetch leaves lastFetchTime and the
        // database untouched. Callers get the backend list as received, not the merged rows.
        return apiClient.bets(status).map {
            lastFetchTime = System.currentTimeMillis()
            reconcileBets(it)
            it
        }
    }

    /**
     * Reads the database synchronously on the caller's thread.
     */
    val allBets: List<Bet>
        get() = database.betDao().loadAll().map {
            it.toBet()
        }

    fun observeBets(): Flowable<List<Bet>> {
        val flow = database.betDao().getAll()
        return flow.map {
            it.map { bet ->
                bet.toBet()
            }
        }
    }

    fun fetchOddsSettings(operatorId: Int, timezone: String): Single<Graphs> {
        return apiClient.betGraphs(operatorId, timezone)
    }

    fun placeBet(bet: Bet): Single<Bet> {
        // fromCallable delays the insert and push until subscription. The emitted value is the bet
        // as passed in; the backend's copy arrives later through saveUpToDate.
        return Single.fromCallable {
            synchronized(this, {
                database.betDao().insert(bet.toEntity(SyncStatus.NOT_CREATED))
            })
            pushPendingBets()
            bet
        }
    }

    fun updateBets(bets: List<Bet>, status: Int?): Single<List<Bet>> {
        // Marks each bet NOT_UPDATED and starts the push, then emits a fresh fetchBets(status)
        // result instead of the bets passed in.
        return Single.fromCallable {
            synchronized(this, {
                bets.forEach {
                    database.betDao().update(it.toEntity(SyncStatus.NOT_UPDATED))
                }
            })
            pushPendingBets()
        }.flatMap { fetchBets(status) }
    }

    fun sendOddsUpdate(oddsUpdate: OddsUpdate): Single<List<Odds>> {
        return apiClient.updateOdds(oddsUpdate)
    }

    /**
     * Passing these objects as error consumers keeps failures away from RxJava's global error
     * handler, which would otherwise receive them as unhandled errors.
     */
    private object PlaceBetErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.e(t, "Failed to place bet in backend")
        }
    }

    private object UpdateBetErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.e(t, "Failed to update bet in backend")
        }
    }

}
