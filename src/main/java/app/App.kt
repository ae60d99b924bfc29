/*
 * Holds the app's shared modules as lateinit singletons, plus two BehaviorSubjects and an
 * in-process message stream. The properties are assigned from outside this object, so each must be
 * set before it is first read. Messages go in through postMessage and come out through
 * observeMessagesOf or observeEventsOf, which narrow the shared stream to one requested type.
 */
package app

import app.account.SessionManager
import app.api.mapper.RemoteDataSource
import app.badge.BadgeCounter
import bets.SportsSelector
import com.daldefen.android.DaldefenApplication
import com.daldefen.android.data.persistence.room.AppDatabase
import currency.CurrencyManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import location.GeoLocation
import location.PostalAddress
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
import app.sportdata.SportDataSynchronizer
import kotlin.reflect.KClass

/**
 * Keeps all global app modules.
 */
object App {

    /**
     * Reading any lateinit property here before it has been assigned throws
     * UninitializedPropertyAccessException, so startup must fill these first.
     */
    lateinit var userRepository: AccountRepository

    lateinit var userManager: SessionManager

    lateinit var sportsManager: SportsSelector
    lateinit var allMatchesManager: SportDataSynchronizer
    lateinit var favouritesRepository: FavouritesRepository

    lateinit var operatorsRepository: OperatorRepository
    lateinit var betsRepository: BetRepository
    lateinit var operatorsManager: OperatorManager
    lateinit var operatorEventManager: OperatorEventTracker

    lateinit var betsManager: BetsManager
    lateinit var badgeManager: BadgeCounter
    lateinit var currencyManager: CurrencyManager


    lateinit var appContext: DaldefenApplication
    lateinit var api: RemoteDataSource

    lateinit var database: AppDatabase

    lateinit var continentsRepository: ContinentRepository
    lateinit var countriesRepository: CountryRepository
    lateinit var tournamentsRepository: TournamentRepository
    lateinit var matchesRepository: MatchRepository
    lateinit var matchRepository: EventStatsRepository


    /**
     * A BehaviorSubject gives each new subscriber the most recent value and then every later one;
     * before the first onNext, a subscriber receives nothing.
     */
    val locationSubject: BehaviorSubject<GeoLocation> = BehaviorSubject.create()
    val addressSubject = BehaviorSubject.create<PostalAddress>()

    private val messageSubject = PublishSubject.create<Message>()

    interface Message

    /**
     * context, operators and user are plain accessors and throw in the same way if their property
     * was never set.
     */
    fun context(): DaldefenApplication = appContext

    /**
     * Called by DaldefenApplication.onCreate before anything reads appContext.
     */
    fun attachApplication(application: DaldefenApplication) {
        appContext = application
    }

    fun operators(): OperatorManager = operatorsManager

    fun user(): SessionManager = userManager

    /**
     * Logs the user out of every bookmaker they are logged in to; emits once when all are done.
     */
    fun logoutOperators(): Observable<Boolean> = operatorsManager.logoutAll().toObservable()

    /**
     * Returns messageSubject's ofType stream for the given class, so the result is typed as M.
     */
    fun <M : Message, T : Class<M>> observeMessagesOf(type: T): Observable<M> {
        return messageSubject.ofType<M>(type)
    }

    /**
     * Converts the KClass to its Java class and delegates, so both observe methods give the same
     * stream for a type.
     */
    fun <M : Message, T : KClass<M>> observeEventsOf(type: T): Observable<M> {
        return observeMessagesOf(type.java)
    }

    /**
     * Pushes the message into messageSubject, the single source that both observe methods read
     * from.
     */
    fun postMessage(message: Message) {
        messageSubject.onNext(message)
    }
}
