package com.daldefen.android.ui.account

import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import account.edit.UpdateFrequencyStore
import app.AccountEvent
import app.App
import app.updatefrequency.UpdateFrequencyFragment
import androidx.fragment.app.Fragment
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.startApp
import com.daldefen.android.ui.MainActivity
import help.HelpFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @get:Rule
    val backend = BackendRule()

    /** Opens the main screen once the app has started (as the launcher leaves it) and asks it for [fragment]. */
    private fun open(fragment: () -> Fragment): MainActivity {
        startApp()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        App.postMessage(AccountEvent.FragmentRequest(fragment))
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun resetLocale() = Locale.setDefault(Locale.US)

    @Test
    fun helpLoadsTheGreekFaqForAGreekLocaleAndTheEnglishOneOtherwise() {
        Locale.setDefault(Locale("el", "GR"))
        val greek = open { HelpFragment.newInstance() }.findViewById<WebView>(R.id.web_view)
        assertEquals("https://betnews.example/faq-gr/", shadowOf(greek).lastLoadedUrl)

        Locale.setDefault(Locale.UK)
        val english = open { HelpFragment.newInstance() }.findViewById<WebView>(R.id.web_view)
        assertEquals("https://betnews.example/faq-eng/", shadowOf(english).lastLoadedUrl)
    }

    @Test
    fun theUpdateFrequencyChosenOnTheSliderIsStored() {
        val activity = open { UpdateFrequencyFragment() }
        val slider = activity.findViewById<SeekBar>(R.id.update_frequency_slider)
        shadowOf(slider).onSeekBarChangeListener.onProgressChanged(slider, 100, true)
        assertEquals("Every 60 seconds", activity.findViewById<TextView>(R.id.update_frequency_label).text.toString())

        activity.findViewById<Button>(R.id.update_frequency_button_done).performClick()
        idle()
        assertEquals(60, UpdateFrequencyStore.updateFrequency)
    }
}
