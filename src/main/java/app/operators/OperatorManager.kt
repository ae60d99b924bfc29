/*
 * Keeps the betting operators of the logged-in account in a BehaviorSubject, loading them when the
 * session reports LOGGED_IN and emptying them otherwise, and derives a total balance in the user's
 * currency from the balances that OperatorBalanceManager publishes. Most operator actions (login,
 * logout, bets, odds, statistics, deposits and withdrawals) fetch the operator's script from the
 * repository on an io thread and flatMap it into a per-action function object. Afterwards they
 * save details, re-publish the operator list or ask the balance manager to refresh. Each published
 * list also triggers Picasso logo downloads into logoCache for ids not yet cached.
 */
package app.operators

import android.graphics.Bitmap
import app.App
import app.account.LoginState
import app.account.SessionManager
import app.betting.JsBridge
import app.betting.WebViewDispatcher
import app.betting.model.Operator
import app.betting.model.PlayerDetails
import currency.CurrencyManager
import app.favourites2.OperatorRepository
import logging.Logger
import app.model2.Odds
import app.util2.Optional
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.LocalDate
import java.util.concurrent.TimeUnit

class OperatorManager(
    internal val operatorsRepository: OperatorRepository,
    internal val userManager: SessionManager,
    private val currencyManager: CurrencyManager,
    private val eventManager: OperatorEventTracker
) {
    /**
     * Built from the same repository, tracker and session as this class; its getBalances() subject
     * is both the source of `balances` and the lookup used by the deposit and withdrawal methods.
     */
    private val balanceManager = OperatorBalanceManager(operatorsRepository, eventManager, userManager)
    private var bundleUpdate: Disposable? = null
    /**
     * Starts with an empty list so `.value` can be read before the first load; new lists are
     * pushed by notifyAvailableOperators, notifyOperatorsUpdated and clearOperators.
     */
    val operators = BehaviorSubject.createDefault<List<Operator>>(emptyList())!!
    val balances = balanceManager.getBalances()
    /**
     * Properties initialize in declaration order, so this subscription and the init block run
     * before logoCache and pictureTargets are assigned; loadOperators reaches updatePictures only
     * after its observeOn hop to the main thread.
     */
    val totalBalance: BehaviorSubject<Optional<CurrencyBalance>> =
        BehaviorSubject.createDefault<Optional<CurrencyBalance>>(Optional.empty()).apply {
            userManager.getLoginState().subscribe { state ->
                when (state) {
                    LoginState.LOGGED_IN -> loadOperators()
                    else -> clearOperators()
                }
            }
        }

    /**
     * Recomputes the total whenever balances change, and also when the user id changes, because
     * the target currency comes from the current user's settings.
     */
    init {
        balances
            .subscribeOn(Schedulers.io())
            .subscribe {
                updateTotalBalance(it)
            }
        userManager
            .getUserIdSubject()
            .subscribeOn(Schedulers.io())
            .subscribe {
                updateTotalBalance(balances.value)
            }
    }

    /**
     * Logo bitmaps keyed by operator id; written through cacheLogo and read in updatePictures,
     * both while holding this object's monitor.
     */
    val logoCache = mutableMapOf<Int, Bitmap>()
    /**
     * Picasso keeps only weak references to Target objects, so each target is held here to stop it
     * from being collected before its image arrives.
     */
    private val pictureTargets = mutableListOf<Target>()

    /**
     * Every list published through here also starts logo downloads for operators that have no
     * cached bitmap.
     */
    private fun notifyAvailableOperators(operators: List<Operator>) {
        Logger.log("notifyAvailableOperators")
        this.operators.onNext(operators)
        updatePictures(operators)
    }

    private fun createPictureTarget(operatorId: Int): Target {
        return OperatorImageLoadCallback(this, operatorId)
    }

    /**
     * The cache fills only when a load completes through cacheLogo, so an id that is still
     * downloading is requested again on the next publish.
     */
    private fun updatePictures(operators: List<Operator>) {
        synchronized(this) {
            // An empty list passes this check and returns at once, since all() is true for no
            // elements.
            if (operators.all { logoCache.containsKey(it.id) })
                return
            operators.forEach {
                if (logoCache[it.id] == null) {
                    if (it.imageUrl.isNotEmpty()) {
                        val target = createPictureTarget(it.id)
                        pictureTargets.add(target)
                        // Picasso's into() has to be called on the main thread, so the load is
                        // scheduled there while the lock is held only for the bookkeeping.
                        AndroidSchedulers.mainThread().scheduleDirect { Picasso.get().load(it.imageUrl).into(target) }
                    }
                }
            }
        }
    }

    /**
     * Entry point for the image callback created in createPictureTarget; it locks the same monitor
     * as updatePictures so the map is not changed mid-iteration.
     */
    internal fun cacheLogo(id: Int, bitmap: Bitmap) {
        synchronized(this) {
            logoCache[id] = bitmap
        }
    }

    /**
     * Reads the operator's stored details on the calling thread, swaps them into the current list
     * and publishes it, then starts a full refetch plus a balance refresh for this operator on io.
     * Without a current user nothing happens.
     */
    internal fun refreshOperator(operatorID: Int, webView: WebViewDispatcher) {
        Logger.log("refreshOperator: ${operatorID}")
        userManager.currentUser?.let { player ->
            val operatorDetails = operatorsRepository.getOperatorDetails(player.email, operatorID)
            Logger.log("refreshOperator logged in: ${operatorDetails?.loggedIn}")
            // The list is read through App.operatorsManager rather than this.operators, and copied
            // so the published list is never changed in place.
            val updated = App.operatorsManager.operators.value.toMutableList()
            var operator = updated.find { it.id == operatorID }
            operator?.let {
                // Replaced at the same index so list order is kept; if the id is not in the list,
                // the unchanged copy is still published.
                updated[updated.indexOf(operator)] = Operator.withOperatorDetail(operator, operatorDetails)
            }
            Logger.log("refreshOperator logged in: $updated")
            notifyAvailableOperators(updated)
            refreshOperatorWithBalance(operatorID, webView)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { Logger.log("refreshOperatorWithBalance failed: $it") })
        }
    }

    /**
     * Same merge as refreshOperator, but with no balance refresh; it runs synchronously on the
     * caller's thread.
     */
    private fun refreshOperatorDetails(id: Int) {
        Logger.log("refreshOperatorDetails ${id}")
        userManager.currentUser?.let { player ->
            val operatorDetails = operatorsRepository.getOperatorDetails(player.email, id)
            val updated = App.operatorsManager.operators.value.toMutableList()
            var operator = updated.find { it.id == id }
            operator?.let {
                updated[updated.indexOf(operator)] = Operator.withOperatorDetail(operator, operatorDetails)
            }
            notifyAvailableOperators(updated)
        }
    }

    /**
     * Fetches on io and publishes on the main thread; errors go only to OperatorsFetchErrorLogger,
     * so the previous list stays in place.
     */
    private fun loadOperators() {
        userManager.currentUser?.let { player ->
            operatorsRepository
                .getOperatorsForAccount(player.email, player.addressCountry.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { operators -> notifyAvailableOperators(operators) },
                    OperatorsFetchErrorLogger
                )
        }
    }

    /**
     * The user is checked when this is called, not when it is subscribed; publishing happens
     * inside map, on whichever thread the returned Single runs.
     */
    private fun fetchOperatorsForUser(): Single<List<Operator>> {
        return userManager.currentUser?.let { user ->
            operatorsRepository
                .getOperatorsForAccount(user.email, user.addressCountry.id)
                .map { operators ->
                    operators.apply {
                        notifyAvailableOperators(operators)
                    }
                }
        } ?: Single.error(Throwable("user not logged in"))
    }

    /**
     * Unlike loadOperators, this pushes the new list directly, so no logo downloads are started
     * for it.
     */
    private fun notifyOperatorsUpdated() {
        userManager.currentUser?.let { user ->
            operatorsRepository
                .getOperatorsForAccount(user.email, user.addressCountry.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Logger.log("notifyAvailableOperators")
                        operators.onNext(it)
                    },
                    OperatorsFetchErrorLogger
                )
        }
    }

    /**
     * Sums every balance in the user's currency. Example: currency EUR with balances EUR 10.0 and
     * USD 20.0; if convert returns 18 the total is 28.0, and if convert returns null the USD entry
     * is skipped and the total is 10.0. An empty list gives a balance of 0.0, and no currency
     * gives an empty Optional.
     */
    private fun updateTotalBalance(balances: List<OperatorBalance>) {
        Logger.log("updateTotalBalance")
        val currency = userManager.currentUser?.settings?.currency
        if (currency == null) {
            totalBalance.onNext(Optional.empty())
        } else {
            var total = 0.0

            balances.forEach {
                val amount = if (currency == it.currencyCode) {
                    it.total
                } else {
                    currencyManager.convert(it.currencyCode, currency, it.total)?.toDouble()
                        ?: return@forEach
                }

                total += amount
            }
            totalBalance.onNext(Optional.of(CurrencyBalance(currency, total)))
        }
    }

    /**
     * Fire-and-forget; its result and errors only reach the two loggers.
     */
    private fun connectOperator(operator: Operator, operatorDetails: OperatorDetail) {
        operatorsRepository
            .addOperatorUser(operator, operatorDetails.username)
            .subscribeOn(Schedulers.io())
            .subscribe(AddedOperatorUserLogger, AddOperatorUserErrorLogger)
    }

    /**
     * Logo cache and picture targets are kept; only the list and the balances are reset.
     */
    private fun clearOperators() {
        Logger.log("cleanOperators")
        operators.onNext(emptyList())
        balanceManager.clearBalances()
    }

    /**
     * Every script-based operation starts here, so its downstream flatMap and map steps run on io
     * unless a caller changes schedulers.
     */
    private fun getOperatorScript(operator: Operator): Single<String> {
        return operatorsRepository
            .getOperatorScript(operator)
            .subscribeOn(Schedulers.io())
    }

    /**
     * With no current user this throws at call time instead of returning a failed Single, so
     * callers must catch around the call itself.
     */
    fun loginOperator(
        operator: Operator,
        username: String,
        password: String,
        loginType: LoginType,
        popupView: JsBridge,
        webView: WebViewDispatcher
    ): Single<Boolean> {
        Logger.log("loginOperator: ${operator.id}")
        val account = userManager.currentUser
            ?: throw Exception("Not logged in to Acmebet")

        return getOperatorScript(operator).flatMap(OperatorRegistrationFunction(operator, username, password,
            loginType, account, popupView, webView)).map(OperatorLoginMapper(this, operator, username, password,
            loginType, account, webView))
    }

    /**
     * Fails only when there is no account or the operator is not marked logged in; otherwise both
     * the success and the error path of the script run logoutInternal and emit true.
     */
    fun logoutOperator(operator: Operator): Single<Boolean> {
        Logger.log("logoutOperator: ${operator.id}")
        val account = userManager.currentUser
            ?: return Single.error(Exception("Not logged in to Acmebet"))

        return operator
            .operatorDetail
            ?.takeIf { it.loggedIn }
            ?.let { operatorDetail ->
                getOperatorScript(operator)
                    .flatMap(OperatorDisconnector(operator, operatorDetail))
                    .map {
                        logoutInternal(account, operatorDetail)
                        true
                    }
                    .onErrorReturn {
                        logoutInternal(account, operatorDetail)
                        true
                    }
            }
            ?: Single.error(Exception("Not logged in: $operator"))
    }

    /**
     * Logs out without saving details or re-publishing the list; on success it emits whatever
     * logoutEventForResult returns, and on error it emits true.
     */
    private fun logoutInvisibly(operator: Operator): Single<Boolean> {
        Logger.log("invisibleLogoutOperator ${operator.id}")
        return operator
            .operatorDetail
            ?.takeIf { it.loggedIn }
            ?.let { operatorDetail ->
                val operatorId = operatorDetail.id
                getOperatorScript(operator)
                    .flatMap(OperatorDisconnector(operator, operatorDetail))
                    .flatMap {
                        eventManager.logoutEventForResult(operatorId)
                    }
                    .onErrorReturn {
                        eventManager.logoutEventForResult(operatorId)
                        true
                    }
            }
            ?: Single.error(Exception("Not logged in: $operator"))
    }

    /**
     * Only operators marked logged in are included; with none it emits true at once, otherwise zip
     * waits for every logout and fails if any of them fails.
     */
    fun logoutAll(): Single<Boolean> {
        val all = mutableSetOf<Single<Boolean>>()

        operators.value.forEach {
            if (it.operatorDetail?.loggedIn == true) {
                val single = logoutInvisibly(it)
                all.add(single)
            }
        }

        if (all.isEmpty()) return Single.just(true)

        return Single.zip(all, AcceptAllFilter)
    }

    /**
     * Saves a logged-out copy of the detail and re-publishes the list whether the save succeeds or
     * fails; the logout event is posted at once, without waiting for the save.
     */
    fun logoutInternal(account: PlayerDetails, operatorDetail: OperatorDetail) {
        Logger.log("logoutInternal")
        operatorsRepository
            .saveOperatorDetail(account.email, operatorDetail.copyLoggedOut())
            .subscribe({ notifyOperatorsUpdated() }, {
                Logger.log("saveOperatorDetail failed: $it")
                notifyOperatorsUpdated()
            })

        eventManager.postLogoutEvent(operatorDetail.id)
    }

    /**
     * Only requires that an operator detail exists, without checking loggedIn; on success it
     * triggers a balance refresh and passes the script result through unchanged.
     */
    fun placeBet(operator: Operator, gameId: String, betSide: String, oddsId: Int, balance: Double, oddsValue: String, isBestOdds: Boolean, betTypeId: Int, webView: WebViewDispatcher): Single<String> =
        operator.operatorDetail?.let { operatorDetail ->
            getOperatorScript(operator)
                .flatMap(OperatorCreateFunction(operator, operatorDetail, gameId, betSide, oddsId, balance, oddsValue, isBestOdds, betTypeId))
                .map {
                    balanceManager.refreshBalanceForOperator(operator, webView)
                    it
                }
        } ?: Single.error(Exception("Not logged in: $operator"))

    /**
     * Loads stored details and the script in parallel, runs the login flow, then saves a detail
     * marked logged in, registers and connects the operator, refetches the list with a balance
     * refresh and maps it to the Boolean result.
     */
    fun relogOperator(operator: Operator, webView: WebViewDispatcher): Single<Boolean> {
        return userManager.currentUser?.let { account ->
            Single.zip<OperatorDetail, String, Pair<OperatorDetail, String>>(
                operatorsRepository.fetchOperatorDetails(operator),
                getOperatorScript(operator),
                OperatorScriptPairer)
                    .flatMap(LoginOperatorFlow(operator, account, webView))
                    .map {
                        val loginCredentials = it.first
                        val loggedInCreds = it.second
                        // The username and password come from the first element of the login
                        // flow's pair, and the login type comes from the second.
                        val operatorDetails = OperatorDetail(operator.id,
                                loginCredentials.username,
                                loginCredentials.password,
                                loggedIn=true,
                                loggedInCreds.loginType)

                        // blockingGet makes the save finish before the events and the connect
                        // call, on whichever thread runs this map.
                        operatorsRepository
                            .saveOperatorDetail(account.email, operatorDetails)
                            .blockingGet()

                        eventManager.postRegistrationEvent(operator.id)
                        connectOperator(operator, operatorDetails)
                    }
                    .flatMap {
                        refreshOperatorWithBalance(operator.id, webView)
                    }
                    .map(AcceptAllOperatorsFilter)
        } ?: Single.error(Exception("Not logged in to Acmebet"))
    }

    /**
     * Throws at call time without a user; after a successful save it reloads the operator list and
     * passes the saved detail through.
     */
    fun saveOperatorDetail(operatorDetail: OperatorDetail): Single<OperatorDetail> {
        val account = userManager.currentUser
            ?: throw Exception("Not logged in to Acmebet")

        return operatorsRepository
            .saveOperatorDetail(account.email, operatorDetail)
            .map {
                loadOperators()
                it
            }
    }

    fun startBundleUpdate() {
        Logger.log("startBundleUpdate")
        // interval fires immediately and then every 10 minutes, on RxJava's computation scheduler
        // by default; each tick requests the script, with the flag true, for every operator in the
        // list at that moment.
        bundleUpdate = Observable.interval(0, 10, TimeUnit.MINUTES)
                .map {
                    operators.value.forEach {
                        operatorsRepository.getOperatorScript(it, true).subscribe({ }, BundleRefreshErrorLogger)
                    }
                }
                .subscribe(BundleRefreshSuccessLogger, BundleRefreshErrorLogger)
    }

    fun stopBundleUpdate() {
        // Does nothing if startBundleUpdate was never called.
        bundleUpdate?.dispose()
    }

    fun getGameData(operator: Operator?, gameId: String): Single<String> {
        // A null operator, a missing detail or a detail not marked logged in all give the same
        // "Not logged in" error.
        return operator?.operatorDetail?.takeIf { it.loggedIn }
            ?.let { operatorDetail ->
                getOperatorScript(operator).flatMap(OperatorValueFetcher(operator, operatorDetail, gameId))
            }
            ?: Single.error(Exception("Not logged in: $operator"))
    }

    /**
     * After the balance is obtained, it merges fresh details into the list and posts a login
     * event; the balance itself passes through unchanged.
     */
    fun tryGetBalanceAndLogin(operator: Operator, webView: WebViewDispatcher, isClient: Boolean = false): Single<Optional<OperatorBalance>> {
        Logger.log("tryGetBalanceAndLogin: operator. ${operator.name}")
        return balanceManager
                .getBalance(operator, isClient, webView)
                .map { operatorBalance ->
                    refreshOperatorDetails(operator.id)
                    eventManager.postLoginEvent(operator.id)
                    operatorBalance
                }
    }

    fun syncOperatorBalance(operator: Operator, webView: WebViewDispatcher): Single<Boolean> {

        // The operator is looked up again in the current list so its latest detail is used; if it
        // is missing or not logged in, the method returns the "Not logged in" error from the outer
        // elvis.
        return App.operatorsManager.operators.value?.find { operator.id == it.id }?.let { fullOperator ->

            fullOperator.operatorDetail?.takeIf { it.loggedIn }?.let { detail ->

                return userManager.currentUser?.let { account ->

                    balanceManager.getBalances().value.find { balance -> operator.id == balance.operatorId }
                        ?.let { balance ->

                            eventManager.putInitiatedWithdrawal(operator, balance)

                        }

                    // The balance is refreshed only after the revoker succeeds; an error is passed
                    // to the subscriber without a refresh.
                    getOperatorScript(operator).flatMap(OperatorPermissionRevoker(operator, detail, account, webView))
                        .doOnSuccess {
                            balanceManager.refreshBalanceForOperator(operator, webView)
                        }
                } ?: Single.error(Exception("Not logged in to Acmebet"))
            }

        } ?: return Single.error(Exception("Not logged in: $operator"))
    }

    /**
     * Gives separate errors for an unknown id and for an operator that is not logged in.
     */
    fun getOperatorStatistics(operatorId: Int, startDate: LocalDate, endDate: LocalDate): Single<OperatorBetHistory> {
        val operator = operators.value.find { operator -> operator.id == operatorId }
                ?: return Single.error(Exception("Operator not found: $operatorId"))

        val operatorDetail = operator.operatorDetail?.takeIf { it.loggedIn }
                ?: return Single.error(Exception("Not logged in: $operator"))
        return getOperatorScript(operator).flatMap(OperatorDateRangeFetcher(operator, operatorDetail, startDate, endDate))
    }

    fun getBetOdds(operator: Operator, gameId: String, marketId: Int, operatorTournamentId: String, showBestOddsOnly: Boolean, oddsFormatId: Int, formatName: String): Single<List<Odds>> {
        Logger.log("betOdds ")
        val operatorDetail = operator.operatorDetail
        if (operatorDetail != null) {
            // Like placeBet, this only requires a detail to exist and does not check loggedIn.
            return getOperatorScript(operator).flatMap(OperatorTransactionsFetcher(operator, operatorDetail, gameId, marketId, operatorTournamentId, showBestOddsOnly, oddsFormatId, formatName))
        }
        return Single.error(Exception("Not logged in: $operator"))
    }

    fun updateOperatorBalance(operator: Operator, webView: WebViewDispatcher): Single<Boolean> {

        // Mirrors syncOperatorBalance, but records a deposit and runs OperatorPermissionUpdater
        // instead.
        return App.operatorsManager.operators.value?.find { operator.id == it.id }?.let { fullOperator ->

            fullOperator.operatorDetail?.takeIf { it.loggedIn }?.let { detail ->

                return userManager.currentUser?.let { account ->
                    balanceManager.getBalances().value.find { balance -> operator.id == balance.operatorId }
                        ?.let { balance ->
                            eventManager.putInitiatedDeposit(operator, balance)
                        }
                    getOperatorScript(operator).flatMap(OperatorPermissionUpdater(operator, detail, account, webView))
                        .doOnSuccess {
                            balanceManager.refreshBalanceForOperator(operator, webView)
                        }

                } ?: Single.error(Exception("Not logged in to Acmebet"))
            }

        } ?: return Single.error(Exception("Not logged in: $operator"))
    }

    fun getOperator(id: Int): Single<Operator> {
        val operator = operators.value.find { it.id == id }
        // The lookup uses the current list, so it fails for every id until the first load has
        // published.
        return if (operator != null) Single.just(operator) else Single.error(Exception("Operator not found: $id"))
    }

    fun getOperatorImageUrl(id: Int): String? {
        // Returns null for an unknown id as well as for a missing url.
        return operators.value.find { id == it.id }?.imageUrl
    }

    fun updateBalances(operators: List<Operator>): List<Operator> {
        Logger.log("balanceUpdate")
        // Delegates entirely to the balance manager and returns whatever list it produces.
        return balanceManager.refreshBalanceForOperatorsIfNeeded(operators, true)
    }

    /**
     * Refetches and re-publishes the whole list through fetchOperatorsForUser, then starts a
     * balance refresh for the matching operator if it is present; the fetched list is emitted
     * either way.
     */
    private fun refreshOperatorWithBalance(operatorId: Int, webView: WebViewDispatcher): Single<List<Operator>> {
        return fetchOperatorsForUser().map { operators ->
            operators.find { operatorId == it.id }?.let { operator ->
                balanceManager.refreshBalanceForOperator(operator, webView)
            }
            operators
        }
    }

}
