/*
 * Reports operator user events (login, logout, registration, deposit and withdrawal) to the remote
 * data source, each tagged with an integer event code. Login, logout and registration are sent as
 * soon as the matching post method is called. Deposits and withdrawals are first recorded with
 * putInitiatedDeposit or putInitiatedWithdrawal and are reported only when reconcileBalance later
 * receives a balance for the same operator. Both pending maps are keyed by operator id and guarded
 * by this object's monitor. Most senders subscribe themselves and only log the outcome, while
 * logoutEventForResult and sendEncryptedLog return the Single to the caller.
 */
package app.operators

import app.betting.model.Operator
import app.api.mapper.RemoteDataSource
import app.model2.EncryptedLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class OperatorEventTracker(private val apiClient: RemoteDataSource) {

    /**
     * Pending deposits by operator id; a second putInitiatedDeposit for the same operator replaces
     * the earlier snapshot, so only the latest baseline is compared.
     */
    private val initiatedDeposits: MutableMap<Int, InitiatedDeposit> = mutableMapOf()
    private val initiatedWithdrawals: MutableMap<Int, InitiatedWithdrawal> = mutableMapOf()

    private data class InitiatedDeposit(
        val operator: Operator,
        val operatorBalance: OperatorBalance
    )

    private data class InitiatedWithdrawal(
        val operator: Operator,
        val operatorBalance: OperatorBalance
    )

    /**
     * Fire-and-forget: the returned disposable is dropped and a failure is only logged, never
     * retried or passed back to the caller.
     */
    private fun sendDepositEvent(operatorId: Int, amount: Double, currencyCode: String) {
        apiClient
            .addOperatorUserEvent(EventType.DEPOSIT.code, operatorId, amount, currencyCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { Timber.d("Added operator user deposit event - operatorId: $operatorId") },
                {
                    Timber.e(
                        it,
                        "Failed to add operator user deposit event - operatorId: $operatorId"
                    )
                }
            )
    }

    private fun sendLoginEvent(operatorId: Int) {
        apiClient
            .addOperatorUserEvent(EventType.LOGIN.code, operatorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { Timber.d("Added operator user login event - operatorId: $operatorId") },
                {
                    Timber.e(
                        it,
                        "Failed to add operator user login event - operatorId: $operatorId"
                    )
                }
            )
    }

    /**
     * Unlike the other senders, results are observed on the IO scheduler rather than the main
     * thread; only logging happens there.
     */
    private fun sendLogoutEvent(operatorId: Int) {
        apiClient
            .addOperatorUserEvent(EventType.LOGOUT.code, operatorId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                { Timber.d("Added operator user logout event - operatorId: $operatorId") },
                {
                    Timber.e(
                        it,
                        "Failed to add operator user logout event - operatorId: $operatorId"
                    )
                }
            )
    }

    /**
     * Neither subscribed nor given a scheduler here, so the request runs when and on whatever
     * thread the caller subscribes; errors are logged and still reach the subscriber.
     */
    private fun sendLogoutEventForResult(operatorId: Int): Single<Boolean> {
        return apiClient
            .addOperatorUserEvent(EventType.LOGOUT.code, operatorId)
            .doOnSuccess { Timber.d("Added operator user logout event - operatorId: $operatorId") }
            .doOnError { Timber.e(it, "Failed to add operator user logout event - operatorId: $operatorId") }
    }

    private fun sendRegistrationEvent(operatorId: Int) {
        apiClient
            .addOperatorUserEvent(EventType.REGISTRATION.code, operatorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { Timber.d("Added operator user registration event - operatorId: $operatorId") },
                {
                    Timber.e(
                        it,
                        "Failed to add operator user registration event - operatorId: $operatorId"
                    )
                }
            )
    }

    private fun sendWithdrawalEvent(operatorId: Int, amount: Double, currencyCode: String) {
        apiClient
            .addOperatorUserEvent(EventType.WITHDRAWAL.code, operatorId, amount, currencyCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { Timber.d("Added operator user withdrawal event - operatorId: $operatorId") },
                {
                    Timber.e(
                        it,
                        "Failed to add operator user withdrawal event - operatorId: $operatorId"
                    )
                }
            )
    }

    // Compares the new balance with the one stored when a deposit or withdrawal was initiated
    // and reports the difference, then forgets the initiated transfer.
    fun reconcileBalance(operatorBalance: OperatorBalance) {
        // Takes the same lock as the put methods, so a reconcile cannot interleave with the
        // recording of a new initiated transfer.
        synchronized(this) {
            // Only an increase counts as a deposit: a baseline total of 100.0 and a new total of
            // 150.0 report 50.0 in the new balance's currency, while an equal or lower total
            // reports nothing.
            initiatedDeposits[operatorBalance.operatorId]?.let { initiatedDeposit ->
                if (operatorBalance.total > initiatedDeposit.operatorBalance.total) sendDepositEvent(
                    operatorBalance.operatorId,
                    operatorBalance.total - initiatedDeposit.operatorBalance.total,
                    operatorBalance.currencyCode
                )
                // Removed whether or not an event was sent, so each initiated deposit is compared
                // against at most one later balance.
                initiatedDeposits.remove(operatorBalance.operatorId)
            }
            // Mirrors the deposit case: a baseline of 200.0 and a new total of 120.0 report a
            // withdrawal of 80.0, while a rise or no change reports nothing.
            initiatedWithdrawals[operatorBalance.operatorId]?.let { initiatedWithdrawal ->
                if (operatorBalance.total < initiatedWithdrawal.operatorBalance.total) sendWithdrawalEvent(
                    operatorBalance.operatorId,
                    initiatedWithdrawal.operatorBalance.total - operatorBalance.total,
                    operatorBalance.currencyCode
                )
                initiatedWithdrawals.remove(operatorBalance.operatorId)
            }
        }
    }

    fun logoutEventForResult(operatorId: Int): Single<Boolean> {
        return sendLogoutEventForResult(operatorId)
    }

    /**
     * Subscribes on IO but leaves observation and error handling to the caller.
     */
    fun sendEncryptedLog(encryptedLog: EncryptedLog): Single<Boolean> {
        return apiClient.log(encryptedLog.key, encryptedLog.message).subscribeOn(
            Schedulers.io()
        )
    }

    fun postLoginEvent(operatorId: Int) {
        sendLoginEvent(operatorId)
    }

    fun postLogoutEvent(operatorId: Int) {
        sendLogoutEvent(operatorId)
    }

    fun postRegistrationEvent(operatorId: Int) {
        sendRegistrationEvent(operatorId)
    }

    /**
     * The balance passed here becomes the baseline for reconcileBalance; it is keyed by
     * operator.id, which must equal the operatorId of the later balance for a match.
     */
    fun putInitiatedDeposit(operator: Operator, operatorBalance: OperatorBalance) {
        synchronized(this) {
            initiatedDeposits[operator.id] = InitiatedDeposit(operator, operatorBalance)
        }
    }

    fun putInitiatedWithdrawal(operator: Operator, operatorBalance: OperatorBalance) {
        synchronized(this) {
            initiatedWithdrawals[operator.id] = InitiatedWithdrawal(operator, operatorBalance)
        }
    }

    /**
     * These codes are passed as the first argument to addOperatorUserEvent to identify the event
     * type.
     */
    private enum class EventType(val code: Int) {
        LOGIN(1),
        REGISTRATION(2),
        DEPOSIT(3),
        WITHDRAWAL(4),
        LOGOUT(5)
    }
}
