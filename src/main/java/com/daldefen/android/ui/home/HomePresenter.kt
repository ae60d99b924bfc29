/*
 * Presents the match list for one calendar day and chooses the web page URL shown as the item
 * title. On attach it watches the login state. Logged-in users get an online URL with brand and
 * location codes, which UrlChecker fetches first, falling back to a default URL with country SE on
 * failure. Logged-out users get a fixed offline URL per brand. setFilterActive starts a polling
 * loop that reloads the items, and onPause stops it.
 */
package com.daldefen.android.ui.home

import android.net.Uri
import app.App
import app.brand
import app.account.LoginState
import app.calendar.CalendarDay
import app.calendar.CalendarMatchesSource
import logging.Logger
import app.mvp.FilterView
import app.mvp.ItemsPresenterView
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.R
import com.daldefen.android.WalletType
import com.daldefen.android.ui.calendar.CalendarDataPresenter
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import location.GeoLocation
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import java.util.concurrent.TimeUnit

class HomePresenter(private val item: CalendarDay,
                    private val model: CalendarMatchesSource,
                    private var sports: List<Int>
) : CalendarDataPresenter<ItemsPresenterView>(), FilterView {
    private var loginSubscription: Disposable? = null
    private var urlCheckSubscription: Disposable? = null
    private var refreshSubscription: Disposable? = null
    /**
     * Base client with 15-second connect and read timeouts, HTTP/1.1 only and retry on connection
     * failure; each URL check derives its client from it.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT, TimeUnit.SECONDS)
        .protocols(listOf(Protocol.HTTP_1_1))
        .retryOnConnectionFailure(true)
        .build()

    override fun attachView(view: ItemsPresenterView) {
        super.attachView(view)

        loginSubscription = App.userManager.getLoginState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                if (state === LoginState.LOGGED_IN) {
                    checkAndLoadSlider(buildOnlineUrl())
                } else {
                    this.view?.showItemTitle(buildOfflineUrl())
                }
            }
    }

    override fun onViewReady() {
        super.onViewReady()
        // From here on, later login-state changes and unfinished URL checks no longer update the
        // title.
        loginSubscription?.dispose()
        urlCheckSubscription?.dispose()
    }

    override fun onPause() {
        super.onPause()
        refreshSubscription?.dispose()
    }

    override fun fetchItems(): Observable<List<ItemViewData>> {
        return model.buildItems(item, sports)
    }

    override fun getEmptyMessage(): String {
        return App.context().getString(R.string.calendar_no_matches)
    }

    override fun setFilterActive(active: Boolean) {
        // A local copy means only the first reload after this call gets the caller's flag.
        var isActive = active
        refreshSubscription?.dispose()
        // The interval fires at once and then every 30 seconds. Each tick merges match
        // availability and bets, so loadInitialItems runs once per item either source emits.
        refreshSubscription = Observable.interval(0, 30, TimeUnit.SECONDS)
            .flatMap {
                Observable.merge(
                    model.observeHasMatches(ConfigurationRepository.getAvailableSportIds()),
                    model.loadBets().toObservable()
                ).doOnError(ErrorLogger).onErrorResumeNext(Observable.empty())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Example: after setFilterActive(true), the first emission calls
                // loadInitialItems(true) and every later one calls loadInitialItems(false).
                loadInitialItems(isActive)
                isActive = false
            }, ErrorLogger)
    }

    override fun destroy() { }

    private fun checkAndLoadSlider(url: String) {
        val client = httpClient.newBuilder().build()
        val builder = Request.Builder().url(url)
        // Success shows the checked URL. Any UrlChecker error, whether a failed request or missing
        // slider markup, shows the default URL instead.
        urlCheckSubscription = Single.create(UrlChecker(client, builder))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showItemTitle(url) }, { view?.showItemTitle(buildDefaultUrl()) })
    }

    private fun brandCode(): String {
        return when (brand) {
            WalletType.DALDEFEN -> "ods"
            WalletType.BET_WALLET -> "bw"
        }
    }

    /**
     * The state code is preferred over the country code; the result is null while no location has
     * been published.
     */
    private fun countryCode(): String? {
        val location = App.locationSubject.value
        location?.let {
            return location.stateCode ?: location.countryCode
        }
        return null
    }

    /**
     * Example: for DALDEFEN this yields the online base with cn=ods and countrycode=SE appended.
     */
    private fun buildDefaultUrl(): String {
        val uri = Uri.parse(BASE_URL_SE).buildUpon()
            .appendQueryParameter("cn", brandCode())
            .appendQueryParameter("countrycode", "SE").build()
        Logger.info("Default sliderUrl: $uri")
        return uri.toString()
    }

    private fun buildOfflineUrl(): String {
        val sliderUrl: String = when (brand) {
            WalletType.DALDEFEN -> BASE_URL_OFFLINE
            WalletType.BET_WALLET -> BASE_URL_OFFLINE2
        }
        Logger.info("Offline sliderUrl: $sliderUrl")
        return sliderUrl
    }

    /**
     * Same as the default URL, but countrycode comes from the current location and is left out
     * when it is unknown.
     */
    private fun buildOnlineUrl(): String {
        val uri = Uri.parse(BASE_URL_SE).buildUpon().appendQueryParameter("cn", brandCode())
        val countryCode = countryCode()
        countryCode?.let {
            uri.appendQueryParameter("countrycode", it)
        }
        val result = uri.build()
        Logger.info("Online sliderUrl: $result")
        return result.toString()
    }

    companion object {
        /**
         * These getters read the daldefen.news.url property on each access, so a changed property
         * affects the next URL built. The built-in base is used when the property is unset.
         */
        private val BASE_URL_SE get() = System.getProperty("daldefen.news.url", "https://betnews.example/") + "online/"
        private val BASE_URL_OFFLINE2 get() = System.getProperty("daldefen.news.url", "https://betnews.example/") + "offline-2/"
        private val BASE_URL_OFFLINE get() = System.getProperty("daldefen.news.url", "https://betnews.example/") + "offline"
        private const val TIMEOUT = 15L
    }
}
