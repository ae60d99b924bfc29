/*
 * Keeps the signed-in player's account in memory and publishes values derived from it (login
 * state, user id, a language flag and currency) through behavior subjects that other code can
 * follow. Every login, update and logout path first gets a Firebase ID token through getIdpToken.
 * It then calls the account repository off the main thread and returns to the main thread before
 * setCurrentUser stores the result. The constructor also subscribes to the repository's account
 * stream, so the session follows accounts that are loaded or cleared elsewhere.
 */
package app.account

import app.App
import app.betting.model.PlayerDetails
import app.common.types.AccountRequest
import app.errors.EditAccountException
import app.errors.EditAccountErrorType.MISSING_FIREBASE_USER
import app.errors.EditAccountErrorType.MISSING_TOKEN
import notification.NotificationChannels
import app.favourites2.AccountRepository
import app.device.Device
import logging.Logger
import androidx.appcompat.app.AppCompatActivity
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.daldefen.android.ConfigurationRepository
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale

class SessionManager(private val userRepository: AccountRepository) {

    /**
     * Backs isLoggedIn and currentUser; only setCurrentUser writes it, and null means logged out.
     */
    private var session: PlayerDetails? = null
    /**
     * Has no initial value, so subscribers receive nothing until setCurrentUser has run once.
     */
    private val loginState = BehaviorSubject.create<LoginState>()
    /**
     * Starts as an empty string, the same value setCurrentUser publishes on logout, so subscribers
     * always get a value.
     */
    private val userIdSubject = BehaviorSubject.createDefault("")
    private val useEnglishToRecognize = BehaviorSubject.create<Boolean>()
    val userCurrency: BehaviorSubject<String> = BehaviorSubject.create()

    val isLoggedIn get(): Boolean = session != null
    val currentUser get() = session
    /**
     * Only an explicit true selects "en"; an unset subject or false falls back to the device
     * locale, e.g. "de" on a German device.
     */
    val preferredLanguage: String get() = if (useEnglishToRecognize.value == true) "en" else Locale.getDefault().language

    val userProfile
        get(): Single<UserAccountFormData> = userRepository.fetchAccountInfo()

    init {
        // An empty Optional and a stream error both end in the logged-out state; after an error
        // this subscription is finished and stops following the repository.
        userRepository
            .observeUserAccount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setCurrentUser(it.orElse(null)) }, { Logger.logError(it); setCurrentUser(null) })

        // Each new channel id triggers an account update while a session exists; with no session
        // the value is ignored.
        NotificationChannels.channelIdSubject.subscribe { updateDeviceToken(it) }
    }

    fun loginWithIdpResponse(idpResponse: IdpResponse) =
        getIdpToken()
            .observeOn(Schedulers.io())
            .flatMap { loadInitialLogin(it) }
            .map {
                // Only LOGGED_IN is persisted, and for it a missing account is an error; any other
                // state from loadInitialLogin passes through unchanged.
                if (it.state == AuthState.AuthStatus.LOGGED_IN) {
                    userRepository.saveUserAccount(it.userAccount ?: throw RuntimeException("Account is not allowed to be null"))
                }
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Logger.log("Logged in")
                // This runs for every returned state, including a registration-needed one, and the
                // session takes whatever account that state holds.
                setCurrentUser(it.userAccount)
            }


    /**
     * The token is handed to loginWithToken to create the account on the backend; the created
     * account is persisted and then becomes the session.
     */
    fun loginWithAccount(account: AccountRequest): Single<PlayerDetails> =
        getIdpToken()
            .flatMap { loginWithToken(it, account) }
            .map {
                userRepository.saveUserAccount(it)
                it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { setCurrentUser(it) }


    /**
     * Only failures from the operator step or the token fetch make the returned Single fail, and
     * the session is then kept. Each zipped source turns its own failure into a LogoutResult, so
     * once all three finish the result is true.
     */
    fun logout(activity: AppCompatActivity): Single<Boolean> {
        // Without a session nothing is signed out and the Single emits false.
        if (isLoggedIn.not()) {
            Logger.log("logout - not logged in")
            return Single.just(false)
        }
        // Waits for the first value of App.logoutOperators(), which errors if that stream
        // completes empty, before fetching the token; the value itself is ignored.
        return getIsOperatorsLoggedIn()
            .flatMap { getIdpToken() }
            .observeOn(Schedulers.io())
            .flatMap { token ->
                Single
                    .zip(
                        logoutFromFirebase(activity),
                        logoutFromServer(token),
                        clearLocalSession(),
                        LogoutCombiner.instance
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { setCurrentUser(null) }
            }
    }


    /**
     * The token is not passed on: getIdpToken only makes the update wait for, and fail without, a
     * Firebase user. The session becomes the output of applyAccountEdit, not the raw response.
     */
    fun updateAccount(account: AccountRequest): Single<PlayerDetails> =
        getIdpToken()
            .flatMap { userRepository.updateUserAccount(account) }
            .map { userRepository.applyAccountEdit(it, account) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { setCurrentUser(it) }

    /**
     * The token arrives on a Firebase callback; observeOn moves downstream work such as repository
     * calls in a flatMap onto the io scheduler.
     */
    fun getIdpToken(): Single<String> = Single
        .create(TokenFetcher.instance)
        .observeOn(Schedulers.io())

    private fun updateDeviceToken(token: String) {
        // The request is rebuilt from the current session, and the result is only logged by the
        // two consumers below.
        session?.let {
            val account = AccountRequest.fromAccount(it)
            updateAccount(account)
                .subscribe(TokenUpdatedLogger.instance, TokenUpdateErrorLogger.instance)
        }
    }

    /**
     * Any failure of the lookup becomes needToRegister, so after the token step the login Single
     * does not fail.
     */
    private fun loadInitialLogin(token: String) = userRepository
        .fetchUserAccount(token) // try fetching user's account using token
        .flatMap(LoginResultMapper.instance)
        .onErrorResumeNext(LoginErrorMapper.instance)

    /**
     * When sign-out completes, the stored account is cleared and the step reports success.
     */
    private fun logoutFromFirebase(activity: AppCompatActivity): Single<LogoutResult> = Single
        .create { single ->
            AuthUI.getInstance().signOut(activity)
                .addOnCompleteListener {
                    userRepository.clearUserAccount()
                    Logger.log("Successful logout from Firebase")
                    single.onSuccess(LogoutResult(true))
                }
                .addOnFailureListener(LogoutFailureHandler(single))
        }

    /**
     * The fetched Device is discarded. Any error becomes LogoutResult(false) with the message
     * copied into a new Exception, so this source never fails the zip.
     */
    private fun logoutFromServer(token: String) = userRepository
        .fetchUserPreferences(token) // fetch to clear account on backend
        .flatMap(LogoutSuccessMapper.instance)
        .observeOn(Schedulers.io())
        .onErrorReturn(LogoutErrorLogger.instance)

    private fun getIsOperatorsLoggedIn() = App.logoutOperators().firstOrError()

    /**
     * Clears the stored account when subscribed and always reports success.
     */
    private fun clearLocalSession() = Single
        .create<LogoutResult> { single ->
            userRepository.clearUserAccount()
            single.onSuccess(LogoutResult(true))
        }

    private fun loginWithToken(token: String, account: AccountRequest) =
        userRepository.createUserAccount(token, account)

    /**
     * The field is written before anything is published, so subscribers reading currentUser
     * already see the new value. A user with id 42 publishes "42"; null publishes LOGGED_OUT, "",
     * false and "".
     */
    private fun setCurrentUser(user: PlayerDetails?) {
        session = user

        user?.also {
            loginState.onNext(LoginState.LOGGED_IN)
            userIdSubject.onNext(it.userId.toString())
            useEnglishToRecognize.onNext(it.newsletter)
            userCurrency.onNext(it.settings.currency)
        } ?: run {
            loginState.onNext(LoginState.LOGGED_OUT)
            userIdSubject.onNext("")
            useEnglishToRecognize.onNext(false)
            userCurrency.onNext("")
        }
    }

    fun getLoginState(): BehaviorSubject<LoginState> = loginState

    /**
     * With a session, the format is matched by the session's oddsFormat name; without one, by the
     * id in the default odds configuration. Precondition: oddsFormatsSubject holds a list
     * containing a match, otherwise !! or first throws.
     */
    fun getOddsFormatId(): Int {
        return session?.let {
            ConfigurationRepository.oddsFormatsSubject.value!!.first {
                it.name == session!!.settings.oddsFormat
            }.id
        } ?: ConfigurationRepository.defaultOddsSubject.value.get().let {
            ConfigurationRepository.oddsFormatsSubject.value!!.first{oddsFormat ->
                oddsFormat.id == it.odds_format
            }.id
        }
    }

    /**
     * Returns the repository's token, or an empty string when there is none.
     */
    fun getUserId(): String = userRepository.getToken() ?: ""

    fun getUserIdSubject() = userIdSubject

    /** A new bookmaker session changes the user's balances: the user id is published again for its subscribers. */
    fun onOperatorLoggedIn(operatorId: Int) {
        Logger.log("Operator $operatorId logged in")
        // The subject was created with a default, so value is non-null here.
        userIdSubject.onNext(userIdSubject.value!!)
    }

    fun submitVerificationCode(code: String) {
        userRepository.saveAuthCode(code)
    }

    /**
     * Outcome of one logout step; a failure carries its exception so LogoutCombiner can log it.
     */
    data class LogoutResult(
        val successful: Boolean,
        val exception: Exception? = null
    ) {
        override fun toString() = "LogoutSourceResult(successful=$successful, exception=$exception)"
    }

    /**
     * Turns Firebase's task callbacks into a single emission; the shared instance holds no state.
     */
    private class TokenFetcher: SingleOnSubscribe<String> {
        companion object {
            @JvmStatic
            val instance = TokenFetcher()
        }

        override fun subscribe(single: SingleEmitter<String>) {
            // getIdToken(false) returns the cached token unless it has expired; with no Firebase
            // user the Single fails at once with MISSING_FIREBASE_USER.
            FirebaseAuth.getInstance().currentUser?.let {
                it.getIdToken(false)
                    .addOnSuccessListener(TokenSuccessHandler(single))
                    .addOnFailureListener(TokenErrorHandler(single))
            } ?: single.onError(EditAccountException(MISSING_FIREBASE_USER))
        }

        private class TokenSuccessHandler(val single: SingleEmitter<String>) : OnSuccessListener<GetTokenResult> {
            override fun onSuccess(result: GetTokenResult) {
                val token = result.token
                if (token != null) {
                    single.onSuccess(token)
                } else {
                    // A successful task without a token is reported like a failed one.
                    single.onError(EditAccountException(MISSING_TOKEN))
                }
            }
        }

        private class TokenErrorHandler(val single: SingleEmitter<String>) : OnFailureListener {
            override fun onFailure(exception: Exception) {
                // The original cause is dropped; every failure is reported as MISSING_TOKEN.
                single.onError(EditAccountException(MISSING_TOKEN))
            }
        }
    }

    private class LoginResultMapper : Function<PlayerDetails, Single<AuthState>> {
        companion object {
            val instance = LoginResultMapper()
        }

        /**
         * Wraps a found account in the logged-in state.
         */
        override fun apply(it: PlayerDetails) = Single.just(AuthState.loggedIn(it))
    }

    private class LoginErrorMapper : Function<Throwable, SingleSource<out AuthState>> {
        companion object {
            val instance = LoginErrorMapper()
        }

        /**
         * The throwable is ignored, whatever its kind.
         */
        override fun apply(it: Throwable) = Single.just(AuthState.needToRegister())
    }

    /**
     * Logs each step's exception and always returns true, so the logout result never reflects step
     * failures.
     */
    private class LogoutCombiner : Function3<LogoutResult, LogoutResult, LogoutResult, Boolean> {
        companion object {
            val instance = LogoutCombiner()
        }

        override fun apply(firebaseResult: LogoutResult, daldefenResult: LogoutResult, localResult: LogoutResult): Boolean {
            firebaseResult.exception?.also { Logger.logError(it) }
            daldefenResult.exception?.also { Logger.logError(it) }
            localResult.exception?.also { Logger.logError(it) }
            return true
        }
    }

    private class LogoutFailureHandler(private val single: SingleEmitter<LogoutResult>) : OnFailureListener {
        override fun onFailure(it: Exception) {
            Logger.logError(it, "Failed logout from Firebase")
            // Reported as an unsuccessful result rather than an error, so the zip still completes.
            single.onSuccess(LogoutResult(false, it))
        }
    }

    private class LogoutSuccessMapper : Function<Device, Single<LogoutResult>> {
        companion object {
            val instance = LogoutSuccessMapper()
        }

        /**
         * Reaching this mapper means the backend call succeeded; the Device itself is unused.
         */
        override fun apply(it: Device) = Single.just(LogoutResult(true))
    }

    private class LogoutErrorLogger : Function<Throwable, LogoutResult> {
        companion object {
            val instance = LogoutErrorLogger()
        }

        override fun apply(it: Throwable): LogoutResult {
            return LogoutResult(
                false,
                Exception(it.message)
            )
        }
    }

    /**
     * Success callback for the update started by updateDeviceToken.
     */
    private class TokenUpdatedLogger : Consumer<PlayerDetails> {
        companion object {
            val instance = TokenUpdatedLogger()
        }

        override fun accept(d: PlayerDetails) = Logger.log("Updated device token")
    }

    /**
     * Error callback for that update; without it an update error would go to the global RxJava
     * error handler.
     */
    private class TokenUpdateErrorLogger : Consumer<Throwable> {
        companion object {
            val instance = TokenUpdateErrorLogger()
        }

        override fun accept(it: Throwable) =
            Logger.logError(it, "Couldn't update device token")
    }


}
