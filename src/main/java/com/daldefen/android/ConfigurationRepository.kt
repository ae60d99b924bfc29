/*
 * Loads the server configuration and spreads its parts into BehaviorSubjects that other code
 * observes or reads directly. A separate load-state subject records whether the first load
 * succeeded, failed, or found the app too old. refreshConfiguration is the only writer: it runs
 * the request on an IO thread and, on success, pushes each part to its subject. The lookup helpers
 * read the latest subject values. The object's init starts a load on first access, so App.api must
 * already be set by then.
 */
package com.daldefen.android

import com.daldefen.android.data.api.dto.configuration.ConfigurationSubMarketDTO
import com.daldefen.android.data.api.dto.configuration.DefaultOddsDTO
import com.daldefen.android.data.api.dto.configuration.OddsFormatDTO
import com.daldefen.android.ui.match.Sport
import app.App
import core.BuildInfo
import currency.CurrencyRate
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import app.model2.AndroidVersion
import app.model2.Configuration
import app.model2.CountryReverse
import app.model2.Currency
import app.model2.State
import app.model2.Statistic
import log.secure.PublicKeyManager
import timber.log.Timber
import app.util2.Optional

object ConfigurationRepository
{
    // Starts at INITIAL_LOAD_NEEDED. Once it reaches SUCCESS, a later error leaves it unchanged,
    // but a later too-old response still switches it to NEED_UPDATE_APP.
    val initStateSubject: BehaviorSubject<LoadState> = BehaviorSubject.createDefault(LoadState.INITIAL_LOAD_NEEDED)

    // Created without a default, so it has no value until the first response. The other subjects
    // start with an empty default.
    val androidVersionSubject: BehaviorSubject<AndroidVersion?> = BehaviorSubject.create()
    val subMarketsSubject: BehaviorSubject<List<ConfigurationSubMarketDTO>> = BehaviorSubject.createDefault(emptyList())
    val sportsSubject: BehaviorSubject<List<CurrencyRate>> = BehaviorSubject.createDefault(emptyList())
    val availableSports: BehaviorSubject<List<sport.model.Sport>> = BehaviorSubject.createDefault(emptyList())
    val oddsFormatsSubject: BehaviorSubject<List<OddsFormatDTO>> = BehaviorSubject.createDefault(emptyList())
    val defaultOddsSubject: BehaviorSubject<Optional<DefaultOddsDTO>> = BehaviorSubject.createDefault(Optional.empty())
    val favouritesSubject: BehaviorSubject<List<Statistic>> = BehaviorSubject.createDefault(emptyList())
    val eventsSubject: BehaviorSubject<List<CountryReverse>> = BehaviorSubject.createDefault(emptyList())
    val marketsSubject: BehaviorSubject<List<Currency>> = BehaviorSubject.createDefault(emptyList())

    // Replaced on each successful load. It cannot be observed, so readers see only the value at
    // the moment they read it.
    var currentSettings: List<State> = emptyList()

    // Holds the current configuration request. refreshConfiguration disposes it before starting a
    // new one, so callbacks from an older request no longer run.
    private var crashlyticsReady: Disposable? = null

    // Runs on first access of the object. If that first access is a refreshConfiguration call,
    // this load is disposed straight away by that call and replaced.
    init
    {
        // Auto-load configuration on initialization
        refreshConfiguration()
    }

    fun getAvailableSportIds(): List<Int>
    {
        // Returns an empty list until a load succeeds, because the subject's default is an empty
        // list.
        return availableSports.value!!.map { it.id }
    }

    // Compares only the second dot-separated part of the built-in "0.1.0" against apiVersion. For
    // example, "0.2.0" gives 1 < 2, so true, while "1.1.5" gives 1 < 1, so false. Fewer than two
    // parts on either side returns false.
    private fun isVersionOlder(configuration: Configuration): Boolean
    {
        val currentMajorMinor = "0.1.0".split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
        val apiMajorMinor = configuration.apiVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }

        if (currentMajorMinor.size < 2 || apiMajorMinor.size < 2) return false

        // Compare minor versions
        return currentMajorMinor[1].toInt() < apiMajorMinor[1].toInt()
    }

    // Returns true when the build's version compares below the server's minimum. Either this check
    // or isVersionOlder moves the state to NEED_UPDATE_APP.
    private fun isBelowMinimumVersion(configuration: Configuration): Boolean
    {
        return BuildInfo.VERSION < configuration.androidVersion.minimumVersion
    }

    // Falls back to Sport.UNKNONW when the id is missing from the latest list, the entry has no
    // name, or Sport.fromName returns null.
    fun findSportById(id: Int): Sport
    {
        val sport = availableSports.value?.find { it.id == id }
        if (sport != null && sport.name != null)
        {
            val n = Sport.fromName(sport.name!!)
            if (n != null)
                return n
        }
        return Sport.UNKNONW
    }

    // Returns true when the signed-in user's address country id equals any entry's id. With no
    // user, countryId is null, so the result is true only if some entry's id is null.
    fun hasFavouriteEvents(): Boolean
    {
        if (eventsSubject.value == null) return false

        val currentUser = App.userManager.currentUser
        val countryId = if (currentUser == null) null else currentUser.addressCountry?.id
        return eventsSubject.value!!.any { it.id == countryId }
    }

    fun refreshConfiguration()
    {
        Timber.d("refreshConfiguration")

        crashlyticsReady?.dispose()

        // There is no observeOn, so every subject below emits on the IO thread. Subscribers
        // receive values there unless they switch threads themselves.
        crashlyticsReady = App.api.configuration()
                .subscribeOn(Schedulers.io())
                .subscribe({ configuration ->
                    androidVersionSubject.onNext(configuration.androidVersion)

                    // A too-old response skips every other subject, so each keeps its value from
                    // the previous successful load or its empty default.
                    if (isBelowMinimumVersion(configuration) || isVersionOlder(configuration))
                    {
                        initStateSubject.onNext(LoadState.NEED_UPDATE_APP)
                    }
                    else
                    {
                        // Update all subjects with the new configuration
                        subMarketsSubject.onNext(configuration.subMarkets)
                        sportsSubject.onNext(configuration.currencyRates)
                        eventsSubject.onNext(configuration.countriesReverse)
                        // A null part leaves the subject's earlier value in place instead of
                        // clearing it.
                        configuration.oddsFormats?.let { oddsFormatsSubject.onNext(it) }
                        configuration.defaultOddsFormat?.let { defaultOddsSubject.onNext(Optional.of(it)) }
                        availableSports.onNext(configuration.sports)
                        configuration.statistics?.let { favouritesSubject.onNext(it) }

                        marketsSubject.onNext(configuration.currencies)

                        androidVersionSubject.onNext(configuration.androidVersion)

                        currentSettings = configuration.states

                        val publicKey = configuration.publicKey
                        publicKey?.let { PublicKeyManager.fetchPublicKey(it) }

                        // Mark as success
                        if (initStateSubject.value != LoadState.INITIAL_LOAD_SUCCESS)
                        {
                            initStateSubject.onNext(LoadState.INITIAL_LOAD_SUCCESS)
                        }
                    }
                }, { err ->
                    Timber.e(err, "Failed to load configuration")
                    // A failed refresh does not replace an earlier successful load
                    if (initStateSubject.value != LoadState.INITIAL_LOAD_SUCCESS)
                    {
                        initStateSubject.onNext(LoadState.INITIAL_LOAD_FAILED)
                    }
                })
    }

    enum class LoadState
    {
        INITIAL_LOAD_NEEDED, INITIAL_LOAD_FAILED, INITIAL_LOAD_SUCCESS, NEED_UPDATE_APP
    }

    /** The calendar's days: yesterday to a week ahead, the days the match cache holds. */
    fun calendarConfig(): List<app.calendar.CalendarDay> = (-1..7).map { app.calendar.CalendarDay(it) }
}
