package com.daldefen.android

import app.account.SessionManager
import androidx.room.Room
import app.api.mapper.AuthInterceptor
import app.api.mapper.LocationInterceptor
import app.api.mapper.OperatorApi
import app.api.mapper.RemoteDataSource
import api.SportApi
import api.UserApi
import app.badge.BadgeCounter
import bets.SportsSelector
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.daldefen.android.data.persistence.room.AppDatabase
import core.App
import core.ForegroundDetector
import currency.CurrencyManager
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import app.operators3.OperatorRepositoryImpl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import app.operators.BetsManager
import app.operators.OperatorEventTracker
import app.operators.OperatorManager
import app.favourites2.AccountRepository
import app.favourites2.BetRepository
import app.favourites2.ContinentRepository
import app.favourites2.CountryRepository
import app.favourites2.EventStatsRepository
import app.favourites2.FavouritesRepository
import app.favourites2.MatchRepository
import repository.OperatorRepository
import app.favourites2.TournamentRepository
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import app.sportdata.SportDataSynchronizer
import storage.UserStorage
import timber.log.Timber

/**
 * Builds the app's services once in [start] and starts or stops the
 * background updates as the app moves between foreground and background.
 * Phases:
 *
 * 1. **Network** ([setupNetwork]) — Retrofit + OkHttp.
 * 2. **Database** ([setupDatabase]) — Room.
 * 3. **Services** ([setupServices]) — repositories.
 * 4. **Repositories** ([setupRepositories]) — managers that depend on the
 *    prior three.
 */
object AppInitializer
{
    val stateSubject: BehaviorSubject<InitState> = BehaviorSubject.createDefault(InitState.NOT_STARTED)

    private var inForeground = false
    private var updatesSubscription: Disposable? = null

    // Created on first use.
    private val gson: Gson by lazy { GsonBuilder().create() }

    private fun setupNetwork()
    {
        // Created but not added to the client
        val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> Timber.i(message) })
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)

        val httpClient: OkHttpClient = OkHttpClient.Builder()
                .a(AuthInterceptor())
                .a(LocationInterceptor())
                .d(20, TimeUnit.SECONDS)
                .h(true)
                .build()

        val builder = Retrofit.Builder()
        builder.addConverterFactory(GsonConverterFactory.create(gson))
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        builder.client(httpClient)

        val opBuilder = Retrofit.Builder()
        opBuilder.addConverterFactory(GsonConverterFactory.create(gson))
        opBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        opBuilder.client(httpClient)

        val sportBuilder = Retrofit.Builder()
        sportBuilder.addConverterFactory(GsonConverterFactory.create(gson))
        sportBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        sportBuilder.client(httpClient)

        builder.baseUrl("https://backend.example/")
        opBuilder.baseUrl("https://data.example/")
        sportBuilder.baseUrl("https://data.example/")

        val userApi = builder.build().create(UserApi::class.java)
        val operatorApi = opBuilder.build().create(OperatorApi::class.java)
        val sportApi = sportBuilder.build().create(SportApi::class.java)

        App.instance.remoteDataSource = RemoteDataSource(userApi, operatorApi, sportApi)
    }

    private fun setupDatabase()
    {
        App.instance.database = Room
                .databaseBuilder(App.instance.application, AppDatabase::class.java, "daldefen-db")
                .fallbackToDestructiveMigration()
                .build()
    }

    private fun setupServices()
    {
        App.instance.accountRepository = AccountRepository(UserStorage(App.instance.application), App.instance.apiClient)
        App.instance.operatorRepository = OperatorRepository(App.instance.apiClient, OperatorRepositoryImpl(App.instance.application))
        App.instance.favouritesRepository = FavouritesRepository(App.instance.database.leagueDao, App.instance.database.playerDao, App.instance.apiClient)
        App.instance.eventStatsRepository = EventStatsRepository(App.instance.apiClient)
        App.instance.betRepository = BetRepository(App.instance.database, App.instance.apiClient)
        App.instance.matchRepository = MatchRepository(App.instance.database, App.instance.apiClient)
        App.instance.continentRepository = ContinentRepository(App.instance.database.continentDao, App.instance.apiClient)
        App.instance.countryRepository = CountryRepository(App.instance.database.teamDao, App.instance.apiClient)
        App.instance.tournamentRepository = TournamentRepository(App.instance.database.standingDao, App.instance.apiClient)
    }

    private fun setupRepositories()
    {
        App.instance.sessionManager = SessionManager(App.instance.userRepository)
        App.instance.sportsSelector = SportsSelector(App.instance.apiClient)
        App.instance.sportDataSynchronizer = SportDataSynchronizer(
                App.instance.continentRepository,
                App.instance.countryRepository,
                App.instance.tournamentRepository,
        )
        App.instance.currencyManager = CurrencyManager()
        App.instance.operatorEventTracker = OperatorEventTracker(App.instance.apiClient)
        App.instance.operatorManager = OperatorManager(
                App.instance.operatorRepository,
                App.instance.sessionManager,
                App.instance.userManager,
                App.instance.currencyManager,
        )
        App.instance.betsManager = BetsManager(
                App.instance.betRepository,
                App.instance.sessionManager,
                App.instance.operatorManager,
        )
        App.instance.badgeCounter = BadgeCounter(App.instance.sportManager)
    }

    private fun startUpdates()
    {
        if (!inForeground || stateSubject.value != InitState.DONE) return

        Timber.a("startUpdates")

        ConfigurationRepository.refreshConfiguration()
        App.instance.operatorManager.startBundleUpdate()
        App.instance.badgeCounter.start()
        App.instance.sportDataSynchronizer.refreshContinents()

        updatesSubscription = App.instance.sessionManager.idpToken2
                .subscribe(
                        { Timber.a("Token received") },
                        { e -> Timber.a("Failed to get token:$e") },
                )
    }

    private fun stopUpdates()
    {
        if (inForeground == true || stateSubject.value != InitState.DONE) return

        Timber.a("stopUpdates")

        App.instance.badgeCounter.stop()
        App.instance.sportDataSynchronizer.stopUpdates()
        App.instance.operatorManager.stopBundleUpdate()

        updatesSubscription?.dispose()
    }

    /** Runs the initialization once; later calls do nothing. */
    fun start()
    {
        if (stateSubject.value == InitState.NOT_STARTED)
        {
            stateSubject.onNext(InitState.STARTED)

            setupNetwork()
            setupDatabase()
            setupServices()
            setupRepositories()

            stateSubject.onNext(InitState.DONE)

            // If the app came to the foreground before initialization
            // finished, startUpdates() returned early then; start them now.
            startUpdates()
        }
    }

    fun registerLifecycleCallbacks()
    {
        App.instance.application.registerActivityLifecycleCallbacks(
                ForegroundDetector(
                        object : ForegroundDetector.Listener
                        {
                            override fun onForeground()
                            {
                                Timber.a("inForeground")
                                inForeground = true
                                startUpdates()
                            }

                            override fun onBackground()
                            {
                                Timber.a("inBackground")
                                inForeground = false
                                stopUpdates()
                            }
                        },
                ),
        )
    }

    enum class InitState
    {
        NOT_STARTED, STARTED, DONE
    }
}
