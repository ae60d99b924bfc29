package app.betting

import android.os.Looper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Hands a page that an operator script asks for to the screen (the listener, on the main thread) and
 * the page's result back to the script's callback, off the main thread.
 */
class WebViewDispatcher(private val listener: PropertiesListener, private val operatorId: Int? = null) {

    interface ResultCallback {
        fun onResult(value: String)
    }

    private var callback: ResultCallback? = null

    @Synchronized
    fun attach(thread: Thread, callback: ResultCallback) {
        Timber.d("script thread: ${thread.name}")
        this.callback = callback
    }

    fun dispatchProperties(
        url: String,
        visible: Boolean,
        title: String?,
        cookies: List<String>?,
        script: String?,
        timer: Int = 0,
        agent: String? = null,
        scriptExtra: String? = null
    ) {
        val properties = PropertiesWebView(url, cookies, script, scriptExtra, timer, agent, operatorId, visible, title)
        AndroidSchedulers.mainThread().scheduleDirect { listener.onProperties(properties) }
    }

    fun notifyCallback(result: String) {
        val resultCallback = synchronized(this) { callback } ?: return
        // The script may go on to network calls: not on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) Schedulers.io().scheduleDirect { resultCallback.onResult(result) }
        else resultCallback.onResult(result)
    }
}
