package com.daldefen.android.testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.AccountEvent
import app.App
import com.daldefen.android.AppInitializer
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.ConfigurationRepository.LoadState
import com.squareup.picasso.PicassoProvider
import io.reactivex.disposables.Disposable
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Starts the app against the backend stand-in, as the launcher leaves it: initialized, configuration loaded. */
fun startApp() {
    AppInitializer.stateSubject.onNext(AppInitializer.InitState.NOT_STARTED)
    AppInitializer.start()
    ConfigurationRepository.initStateSubject.onNext(LoadState.INITIAL_LOAD_NEEDED)
    ConfigurationRepository.refreshConfiguration()
    ConfigurationRepository.initStateSubject.filter { it != LoadState.INITIAL_LOAD_NEEDED }
        .timeout(20, TimeUnit.SECONDS).blockingFirst()
    // The image loader's provider, which a device creates from the manifest
    Robolectric.setupContentProvider(PicassoProvider::class.java)
}

/** Runs the main looper until [found] gives a value (the app's work runs on background threads). */
fun <T : Any> waitFor(what: String, found: () -> T?): T {
    val end = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        found()?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("Timed out waiting for $what")
}

/**
 * Starts the app against the backend stand-in and shows a tab's fragment in a plain activity,
 * opening the fragments it asks for on top of it, as the main screen does.
 */
class FragmentHost {
    val activity: AppCompatActivity
    private val requests: Disposable

    init {
        startApp()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        requests = App.observeEventsOf(AccountEvent.FragmentRequest::class).subscribe { show(it.creator()) }
    }

    fun show(fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment).addToBackStack(null).commit()
        idle()
    }

    fun current(): Fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Any> waitFor(what: String, found: () -> T?): T = com.daldefen.android.testing.waitFor(what, found)

    /** The shown view (under [root]) whose own text is [text]. */
    fun viewWithText(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { viewWithText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Clicks the list row that shows [text]. */
    fun clickRow(text: String) {
        val label = waitFor("a row with '$text'") { viewWithText(current().requireView(), text) }
        var row: View = label
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        row.performClick()
        idle()
    }

    fun close() = requests.dispose()
}
