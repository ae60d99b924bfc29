package com.daldefen.android.testing

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.menu2.MenuEntry
import com.daldefen.android.R
import com.daldefen.android.ui.MainActivity
import notification.DeepLink
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app against the backend stand-in and opens its main screen as the launcher does (location allowed),
 * then reaches each screen as a user does: the bottom bar, the drawer, a row's click.
 */
class MainScreen(intent: Intent? = null) {
    val activity: MainActivity
    val controller: ActivityController<MainActivity>

    init {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        startApp()
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller.get()
        idle()
    }

    /** Opens the activity that the app started last, as the device does. */
    @Suppress("UNCHECKED_CAST")
    fun openNext(): Activity = shadowOf(activity).nextStartedActivity.let {
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
    }

    /** The screen on top closed: the main screen comes to the front again. */
    fun back() = controller.pause().resume().also { idle() }

    /** The user taps a notification with the deep link [url] while the app runs. */
    fun notification(url: String) =
        controller.newIntent(Intent(activity, MainActivity::class.java).putExtra("deepLinkItem", DeepLink.parse(url))).also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The user leaves the app: the main screen closes. */
    fun close() = controller.pause().stop().destroy()

    /** The screen shown in the main screen's content. */
    fun current(): Fragment = activity.fragmentNavigator.currentFragment!!

    /** Taps a bottom-bar item ([id] its container) and gives the screen it shows. */
    fun tab(id: Int): Fragment {
        activity.findViewById<View>(id).performClick()
        idle()
        return current()
    }

    /** Opens the drawer and taps [entry]. */
    fun drawer(entry: MenuEntry): Fragment {
        tab(R.id.menu_container)
        val title = activity.getString(entry.title)
        waitFor("the drawer's ${entry.name}") { viewWithText(activity.findViewById(R.id.drawer_recycler_view), title) }.performClick()
        idle()
        return current()
    }

    /** The shown view (under [root], by default the current screen) whose own text is [text]. */
    fun viewWithText(root: View = current().requireView(), text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { viewWithText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Clicks the list row of the current screen that shows [text]. */
    fun clickRow(text: String) {
        val label = waitFor("a row with '$text'") { viewWithText(text = text) }
        var row: View = label
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        row.performClick()
        idle()
    }

    /** The activity that the app started last, if any (its class name). */
    fun nextScreen(): String? = shadowOf(activity).nextStartedActivity?.component?.className
}
