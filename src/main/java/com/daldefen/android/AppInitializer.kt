/*
 * Builds the app's networking, database, repositories and managers and stores each in a shared
 * field of App, then runs the background refreshes only while the app is in the foreground and
 * setup is finished. start() calls the four setup steps in a fixed order because each step reads
 * the App fields the step before it filled. The foreground flag comes from the listener that
 * registerLifecycleCallbacks installs, and stateSubject records when setup is done. startUpdates
 * and stopUpdates act only when both of these allow it.
 */
package com.daldefen.android

import app.account.SessionManager
import androidx.room.Room
import app.api.mapper.AuthInterceptor
import app.api.mapper.LocationInterceptor
import app.api.mapper.OperatorApi
import app.api.mapper.RemoteDataSource
import app.api.mapper.OddsApi
import app.api.mapper.BackendApi
import app.badge.BadgeCounter
import bets.SportsSelector
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.daldefen.android.data.persistence.room.AppDatabase
import app.App
import app.AppForegroundTracker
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
import app.favourites2.OperatorRepository
import app.favourites2.TournamentRepository
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import app.sportdata.SportDataSynchronizer
import account.UserStorage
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
    // Moves NOT_STARTED to STARTED to DONE. Because it is a BehaviorSubject, late subscribers
    // still get the current state. start() reads it to run setup once, and the update methods read
    // it to wait for DONE.
    val stateSubject: BehaviorSubject<InitState> = BehaviorSubject.createDefault(InitState.NOT_STARTED)

    // Set only by the lifecycle listener and read by startUpdates and stopUpdates to decide
    // whether to act.
    private var inForeground = false
    // Holds the token request so that stopUpdates can dispose it when the app goes to the
    // background.
    private var updatesSubscription: Disposable? = null

    // Created on first use.
    private val gson: Gson by lazy { GsonBuilder().create() }

    // One OkHttpClient is shared by three Retrofit instances that differ only in base URL and
    // service interface. The combined result goes into App.api, which every later setup step
    // reads.
    private fun setupNetwork()
    {
        // Created but not added to the client
        val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> Timber.i(message) })
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)

        // Interceptors run in the order they are added, so the auth interceptor sees each request
        // before the location interceptor. Connects time out after 20 seconds.
        val httpClient: OkHttpClient = OkHttpClient.Builder()
                .addInterceptor(AuthInterceptor())
                .addInterceptor(LocationInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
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

        // Each base URL comes from a system property, with a default when the property is unset.
        // The operator and odds services read the same property.
        builder.baseUrl(System.getProperty("daldefen.backend.url", "https://backend.example/"))
        opBuilder.baseUrl(System.getProperty("daldefen.data.url", "https://data.example/"))
        sportBuilder.baseUrl(System.getProperty("daldefen.data.url", "https://data.example/"))

        // BackendApi uses the backend base URL. OperatorApi and OddsApi both use the data base
        // URL.
        val userApi = builder.build().create(BackendApi::class.java)
        val operatorApi = opBuilder.build().create(OperatorApi::class.java)
        val sportApi = sportBuilder.build().create(OddsApi::class.java)

        App.api = RemoteDataSource(userApi, operatorApi, sportApi)
    }

    private fun setupDatabase()
    {
        // With destructive fallback, Room drops and recreates the tables when the schema version
        // changes and no migration is given, so cached data is lost.
        App.database = Room
                .databaseBuilder(App.appContext, AppDatabase::class.java, "daldefen-db")
                .fallbackToDestructiveMigration()
                .build()
    }

    // Needs App.api and App.database, so it must run after setupNetwork and setupDatabase.
    private fun setupServices()
    {
        App.userRepository = AccountRepository(UserStorage(App.appContext), App.api)
        App.operatorsRepository = OperatorRepository(App.api, OperatorRepositoryImpl(App.appContext))
        App.favouritesRepository = FavouritesRepository(App.database.leagueDao, App.database.playerDao, App.api)
        App.matchRepository = EventStatsRepository(App.api)
        App.betsRepository = BetRepository(App.database, App.api)
        App.matchesRepository = MatchRepository(App.database, App.api)
        App.continentsRepository = ContinentRepository(App.database.continentDao, App.api)
        App.countriesRepository = CountryRepository(App.database.teamDao, App.api)
        App.tournamentsRepository = TournamentRepository(App.database.standingDao, App.api)
    }

    // The order inside matters. userManager, currencyManager and operatorEventManager are built
    // before operatorsManager, which in turn comes before betsManager. sportsManager comes before
    // badgeManager.
    private fun setupRepositories()
    {
        App.userManager = SessionManager(App.userRepository)
        App.sportsManager = SportsSelector(App.api)
        App.allMatchesManager = SportDataSynchronizer(
                App.continentsRepository,
                App.countriesRepository,
                App.tournamentsRepository,
        )
        App.currencyManager = CurrencyManager()
        App.operatorEventManager = OperatorEventTracker(App.api)
        App.operatorsManager = OperatorManager(
                App.operatorsRepository,
                App.userManager,
                App.currencyManager,
                App.operatorEventManager,
        )
        App.betsManager = BetsManager(
                App.betsRepository,
                App.userManager,
                App.operatorsManager,
        )
        App.badgeManager = BadgeCounter(App.sportsManager)
    }

    private fun startUpdates()
    {
        // Both conditions are required. If the app reaches the foreground before setup finishes,
        // this call returns, and the startUpdates call at the end of start() catches up.
        if (!inForeground || stateSubject.value != InitState.DONE) return

        Timber.d("startUpdates")

        ConfigurationRepository.refreshConfiguration()
        App.operatorsManager.startBundleUpdate()
        App.badgeManager.start()
        App.allMatchesManager.refreshContinents()

        // Errors from the token request are only logged. The disposable is kept so that
        // stopUpdates can cancel the request.
        updatesSubscription = App.userManager.getIdpToken()
                .subscribe(
                        { Timber.d("Token received") },
                        { e -> Timber.e("Failed to get token:$e") },
                )
    }

    private fun stopUpdates()
    {
        // Mirrors startUpdates: this acts only when the app is in the background and setup is
        // DONE, so nothing is stopped that was never started.
        if (inForeground == true || stateSubject.value != InitState.DONE) return

        Timber.d("stopUpdates")

        App.badgeManager.stop()
        App.allMatchesManager.stopUpdates()
        App.operatorsManager.stopBundleUpdate()

        // Null-safe because no token request exists until startUpdates has run once.
        updatesSubscription?.dispose()
    }

    /** Runs the initialization once; later calls do nothing. */
    fun start()
    {
        // STARTED is emitted before the setup steps, so a second call during setup returns. If a
        // step throws, the state stays STARTED and later calls skip setup.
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
        // Uses App.appContext, so the application must already be attached to App.
        App.appContext.registerActivityLifecycleCallbacks(
                AppForegroundTracker(
                        object : AppForegroundTracker.BackgroundListener
                        {
                            // Marks the foreground and then starts updates. Before DONE, this only
                            // records the flag.
                            override fun onForeground()
                            {
                                Timber.d("inForeground")
                                inForeground = true
                                startUpdates()
                            }

                            // Clears the flag before stopUpdates, because stopUpdates returns when
                            // inForeground is true.
                            override fun onBackground()
                            {
                                Timber.d("inBackground")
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
