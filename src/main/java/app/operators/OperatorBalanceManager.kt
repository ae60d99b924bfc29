/*
 * Keeps a per-operator balance list in a BehaviorSubject and saves it through BalanceStore
 * whenever it changes. To fetch a balance, the operator's script is loaded on the IO scheduler and
 * signed in through ScriptApi, then fetchAccount is called. If that fails, the code can run one
 * login step and fetch once more. getBalance and refreshBalanceForOperator apply the result: a
 * present balance replaces that operator's entry, and an empty one logs the operator out.
 * refreshBalanceForOperatorsIfNeeded fills the list from storage on its first call, drops stale
 * entries and returns the operators that still need fetching. Changes to the list are synchronized
 * on this instance.
 */
package app.operators

import android.annotation.SuppressLint
import app.account.SessionManager
import app.betting.JSUser
import app.betting.ScriptApi
import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.App
import app.favourites2.OperatorRepository
import logging.Logger
import app.util2.Optional
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class OperatorBalanceManager(
    private val operatorsRepository: OperatorRepository,
    private val operatorEventManager: OperatorEventTracker,
    private val userManager: SessionManager
) {

    /**
     * Starts as an empty list, so the `value!!` reads never see null.
     */
    private val balances: BehaviorSubject<List<OperatorBalance>> = BehaviorSubject.createDefault(emptyList())

    /**
     * Only refreshBalanceForOperatorsIfNeeded reads or clears this flag, so stored balances are
     * loaded once per instance.
     */
    private var cacheNeeded = true

    companion object {
        /**
         * 120 seconds is 120000 ms. A balance becomes stale once the current time passes its
         * createdTime plus this value.
         */
        private val cacheTtlMillis = TimeUnit.SECONDS.toMillis(120)
    }

    /**
     * Removes the first entry with the same operatorId and appends the new one, so the updated
     * operator moves to the end: [A, B] plus a new A gives [B, A']. The synchronized lock is
     * reentrant, so the nested lock in notifyAvailableBalances does not block.
     */
    private fun updateBalance(balance: OperatorBalance) {
        synchronized(this) {
            val newBalances = balances.value!!.toMutableList()
            val index = newBalances.indexOfFirst { balance.operatorId == it.operatorId }
            if (index != -1) {
                newBalances.removeAt(index)
            }
            newBalances.add(balance)
            operatorEventManager.reconcileBalance(balance)
            notifyAvailableBalances(newBalances)
        }
    }

    private fun getOperatorScript(operator: Operator): Single<String> {
        return operatorsRepository.getOperatorScript(operator).subscribeOn(Schedulers.io())
    }

    /**
     * Errors from fetchAccount are handled below. Errors from loading the script sit outside
     * onErrorResumeNext, so they reach the subscriber.
     */
    private fun fetchBalance(operator: Operator, loginIfFailed: Boolean = true, forceRefresh: Boolean = false, webView: WebViewDispatcher): Single<Optional<OperatorBalance>> {
        Logger.d("getBalance - operator: ${operator.name} loginIfFailed: $loginIfFailed")
        val operatorDetail = operator.operatorDetail

        // Only fetch for operators that are logged in, unless a refresh is forced
        if (operatorDetail == null || (!forceRefresh && !operatorDetail.loggedIn)) {
            return Single.just(Optional.empty())
        }

        return getOperatorScript(operator)
            .flatMap { script ->
                ScriptApi.factory.signIn(script, operator)
                    .fetchAccount(JSUser.forBalance(operatorDetail))
                    .map {
                        Logger.d("getBalance - operator: ${operator.name} - Got balance: $it")
                        Optional.of(it)
                    }
                    .onErrorResumeNext {
                        // loginAndFetchBalance calls back here with loginIfFailed false, so each
                        // call makes at most one login attempt and cannot loop.
                        if (!loginIfFailed) {
                            Logger.e(it, "getBalance - operator: ${operator.name} - Failed to get balance, return empty")
                            Single.just(Optional.empty())
                        } else {
                            Logger.d("getBalance - operator: ${operator.name} - Failed to get balance, try to login")
                            loginAndFetchBalance(operator, forceRefresh, webView)
                        }
                    }

            }
    }

    private fun loginAndFetchBalance(operator: Operator, forceRefresh: Boolean, webView: WebViewDispatcher): Single<Optional<OperatorBalance>> {
        Logger.d("loginAndGetBalance: ${operator.name}")
        // Throws at call time, before any Single is built, rather than emitting an error.
        val user = userManager.currentUser ?: throw Exception("Not logged in to ExampleApp")
        val operatorDetail = operator.operatorDetail

        // Only log in for operators that are logged in, unless a refresh is forced
        if (operatorDetail == null || (!forceRefresh && !operatorDetail.loggedIn)) {
            return Single.just(Optional.empty())
        }

        return getOperatorScript(operator)
            .flatMap { script ->
                ScriptApi.factory.signIn(script, operator)
                    .cancelOrder(JSUser.forLogin(operatorDetail, user), null, webView)
            }.flatMap { webLoginSuccess ->
                if (webLoginSuccess) {
                    fetchBalance(operator, false, forceRefresh, webView)
                } else {
                    Single.just(Optional.empty())
                }
            }
    }

    /**
     * The list equality check compares elements in order. An unchanged list is neither saved nor
     * emitted again.
     */
    private fun notifyAvailableBalances(balances2: List<OperatorBalance>) {
        Logger.d("notifyAvailableBalances: $balances2")
        synchronized(this) {
            if (balances.value != balances2) {
                BalanceStore.saveBalances(balances2)
                balances.onNext(balances2)
            }
        }
    }

    fun clearBalances() {
        // Also saves the empty list to BalanceStore, unless the current list is already empty.
        notifyAvailableBalances(emptyList())
    }

    fun getBalance(operator: Operator, forceRefresh: Boolean, webView: WebViewDispatcher): Single<Optional<OperatorBalance>> {
        // Both checks throw synchronously to the caller.
        val user = userManager.currentUser ?: throw Exception("Not logged in to ExampleApp")
        val operatorDetail = operator.operatorDetail ?: throw Exception("Operator details is null")

        // Automatic login applies only to operators flagged autologin whose login type is
        // CREDENTIALS.
        val shouldAutologin = operator.autologin && operatorDetail.loginType == LoginType.CREDENTIALS

        return when {
            // The operator can log in automatically but is marked logged out, so it logs in first.
            // Passing forceRefresh true skips the loggedIn guard.
            shouldAutologin && !operatorDetail.loggedIn -> {
                loginAndFetchBalance(operator, true, webView)
            }
            else -> {
                // In this case a failed fetch leads to a login only when shouldAutologin is true.
                fetchBalance(operator, shouldAutologin, forceRefresh, webView)
            }
        }
            .map {
                //update logged in status
                if (it.orElse(null) != null)
                    // Fire-and-forget save that marks the operator as logged in and copies
                    // operator.id into the detail. A failed save is only logged and does not
                    // affect the result.
                    operatorsRepository.saveOperatorDetail(
                        user.email, operatorDetail.copy(id = operator.id, loggedIn = true)
                    ).subscribe({ }, { Logger.e(it, "Failed to save operator detail: ${operator.id}") })
                it
            }
            .map {
                if (it.isPresent) {
                    Logger.d("addBalance: ${operator.name} balance: ${it.get().total} ")
                    updateBalance(it.get())
                } else {
                    Logger.d("Could not get balance, log out operator: ${operator.name}")
                    // An empty result logs the operator out. This also covers a failed login and
                    // an operator that was skipped for not being logged in.
                    App.operatorsManager.logoutInternal(user, operatorDetail)
                }
                return@map it
            }
            .doOnError {
                // The error is logged and still reaches the subscriber.
                Logger.e(it)
                Throwable("Failed to login and get balance")
            }
    }


    /**
     * Returns the subject itself, so a new subscriber gets the latest list straight away.
     */
    fun getBalances(): BehaviorSubject<List<OperatorBalance>> {
        return balances
    }

    /**
     * Fetches nothing itself. It prunes and publishes the list, then returns the operators the
     * caller should refresh.
     */
    fun refreshBalanceForOperatorsIfNeeded(operators: List<Operator>, forceRefresh: Boolean): List<Operator> {
        Logger.d("refreshBalanceForOperatorsIfNeeded")
        val operatorsForRefresh = mutableListOf<Operator>()

        synchronized(this) {
            if (cacheNeeded) {
                Logger.d("refreshBalance | getting from cache")
                // On the first call, the stored balances are published before any checks, so the
                // checks below run against them.
                notifyAvailableBalances(BalanceStore.balances)
                cacheNeeded = false
            }

            val currentOnlineCheckedBalances: MutableList<OperatorBalance> = balances.value!!.toMutableList()

            operators.forEach { operator ->
                if (operator.operatorDetail == null) {
                    val balance = currentOnlineCheckedBalances.firstOrNull { operator.id == it.operatorId }
                    Logger.d("refreshBalance | operator not logged in: ${operator.name}")
                    if (balance != null) currentOnlineCheckedBalances.remove(balance)
                }

                // Operators that have details but are not logged in keep their existing balance
                // and are not refreshed.
                if (operator.operatorDetail != null && operator.operatorDetail!!.loggedIn)  {
                    val existingBalance = currentOnlineCheckedBalances.firstOrNull { operator.id == it.operatorId }
                    if (existingBalance == null) {
                        operatorsForRefresh += operator
                    } else {
                        // Example: createdTime 1000000 gives a cutoff of 1120000, so at 1120001
                        // the balance is expired.
                        val balanceExpired = System.currentTimeMillis() > existingBalance.createdTime + cacheTtlMillis

                        if (balanceExpired || forceRefresh) {
                            operatorsForRefresh += operator
                        } else {
                            Logger.d("refreshBalance | operator balance not expired: ${operator.name}")
                        }
                    }
                }
            }

            // Publishes the pruned list. If nothing was removed, no emission or save happens.
            notifyAvailableBalances(currentOnlineCheckedBalances)

            return operatorsForRefresh
        }
    }

    @SuppressLint("CheckResult")
    fun refreshBalanceForOperator(
        operator: Operator,
        webView: WebViewDispatcher
    ): Disposable {
        Logger.d("refreshBalanceForOperator: ${operator.name}")
        val user = userManager.currentUser ?: throw Exception("Not logged in to ExampleApp")
        val operatorDetail = operator.operatorDetail ?: throw Exception("No details for operator: ${operator.name}")

        // Only the autologin flag decides whether a failed fetch triggers a login here, and
        // forceRefresh is false. An operator marked logged out therefore gets an empty result and
        // is logged out below.
        return fetchBalance(operator, operator.autologin, false, webView)
            .observeOn(Schedulers.io())
            .subscribe({
                if (it.isPresent) {
                    Logger.d("addBalance: ${operator.name} balance: ${it.get().total} ")
                    updateBalance(it.get())
                } else {
                    Logger.d("Could not get balance, log out operator: ${operator.name}")
                    App.operatorsManager.logoutInternal(user, operatorDetail)
                }
            }, {
                // Errors are only logged. Disposing the returned Disposable is up to the caller.
                Logger.e(it, "Failed to refresh balance for operator: ${operator.id}")
            })
    }
}
