package app.betting

import android.os.Looper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Carries an operator script's popups and text inputs (a key and an optional message) to the screen
 * (the listener, on the main thread) and the user's answer back to the script's callback, off the main
 * thread.
 */
class JsBridge(private val listener: ParameterChangeListener) {

    interface ValueCallback2 {
        fun onValue(value: String)
    }

    private var callback: ValueCallback2? = null

    @Synchronized
    fun setCallback(thread: Thread, callback: ValueCallback2) {
        Timber.d("script thread: ${thread.name}")
        this.callback = callback
    }

    fun postToView(key: String, message: String? = null) {
        AndroidSchedulers.mainThread().scheduleDirect { listener.onParameterChanged(key, message) }
    }

    fun notifyCallback(message: String) {
        val valueCallback = synchronized(this) { callback } ?: return
        // The script may go on to network calls: not on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) Schedulers.io().scheduleDirect { valueCallback.onValue(message) }
        else valueCallback.onValue(message)
    }
}
