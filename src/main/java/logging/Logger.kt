package logging

import timber.log.Timber

/**
 * The app's one logger, over Timber: messages at debug (log, debug, d), info and warn level,
 * failures at error level.
 */
object Logger {
    fun log(message: String) = Timber.d(message)

    fun debug(message: String) = Timber.d(message)

    fun d(message: String) = Timber.d(message)

    fun d(t: Throwable) = Timber.d(t)

    fun info(message: String) = Timber.i(message)

    fun warn(message: String) = Timber.w(message)

    fun error(message: String) = Timber.e(message)

    fun error(t: Throwable) = Timber.e(t)

    fun error(t: Throwable, message: String) = Timber.e(t, message)

    fun e(t: Throwable) = Timber.e(t)

    fun e(t: Throwable, message: String) = Timber.e(t, message)

    fun logError(t: Throwable) = Timber.e(t)

    fun logError(t: Throwable, message: String) = Timber.e(t, message)

    fun logException(t: Throwable) = Timber.e(t)
}

fun logError(t: Throwable) = Logger.logError(t)

fun logCalendar(message: String) = Logger.log(message)
