/*
 * Gives the operator settings presenter a single data source by delegating to OperatorManager and
 * to RemoteDataSource. Most methods return the manager's BehaviorSubjects unchanged, so
 * subscribers get the latest value right away. The one combined stream pairs live operator lists
 * with a single bonus fetch.
 */
package app.operators2

import app.api.mapper.RemoteDataSource
import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.model2.Bonus
import app.operators.OperatorBalance
import app.operators.CurrencyBalance
import app.operators.OperatorManager
import app.util2.Optional
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

class OperatorSettingsSource(private val operatorsManager: OperatorManager,
                             private val api: RemoteDataSource) {

    /**
     * Returns whatever updateBalances produces for the given list; the manager does the work.
     */
    fun sortOperators(operators: List<Operator>): List<Operator> {
        return operatorsManager.updateBalances(operators)
    }

    private fun fetchBonuses(): Single<List<Bonus>> {
        return api.bonuses()
    }

    fun observeOperators(): BehaviorSubject<List<Operator>> {
        return operatorsManager.operators
    }

    fun loadOperatorWebView(operator: Operator, webViewProxy: WebViewDispatcher): Single<Optional<OperatorBalance>> {
        return operatorsManager.tryGetBalanceAndLogin(operator, webViewProxy)
    }

    fun observeBalance(): BehaviorSubject<Optional<CurrencyBalance>> {
        return operatorsManager.totalBalance
    }

/**
 * combineLatest waits until both sources have emitted. The bonus Single emits at most once, so
 * each later operator list is paired with that same bonus list, and a failed fetch ends the whole
 * stream with an error.
 */
fun observeOperatorsWithBonuses(): Observable<Pair<List<Operator>, List<Bonus>>> {
        val operatorsObservable = observeOperators()
        val bonusesObservable = fetchBonuses().toObservable()

        return Observable.combineLatest(operatorsObservable, bonusesObservable, OperatorsWithBonusCombiner)
    }

    /**
     * Returns the manager's balances subject.
     */
    fun observeCountries(): BehaviorSubject<List<OperatorBalance>> {
        return operatorsManager.balances
    }

    // Pairs the current operators with the fetched bonuses.
    private object OperatorsWithBonusCombiner :
        BiFunction<List<Operator>, List<Bonus>, Pair<List<Operator>, List<Bonus>>> {
        /**
         * This mirrors the checked Exception that RxJava's BiFunction.apply declares, for Java
         * callers.
         */
        @Throws(Exception::class)
        override fun apply(operators: List<Operator>, bonus: List<Bonus>) =
            Pair(operators, bonus)
    }
}
