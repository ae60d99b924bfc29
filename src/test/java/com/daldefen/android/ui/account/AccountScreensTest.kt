package com.daldefen.android.ui.account

import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import account.edit.UpdateFrequencyStore
import com.daldefen.android.R
import app.menu2.MenuEntry
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.MainScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @get:Rule
    val backend = BackendRule()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun resetLocale() = Locale.setDefault(Locale.US)

    @Test
    fun helpLoadsTheGreekFaqForAGreekLocaleAndTheEnglishOneOtherwise() {
        Locale.setDefault(Locale("el", "GR"))
        val greek = MainScreen().apply { drawer(MenuEntry.HELP) }
        assertEquals("https://betnews.example/faq-gr/", shadowOf(greek.activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        greek.close()

        Locale.setDefault(Locale.UK)
        val english = MainScreen().apply { drawer(MenuEntry.HELP) }.activity.findViewById<WebView>(R.id.web_view)
        assertEquals("https://betnews.example/faq-eng/", shadowOf(english).lastLoadedUrl)
    }

    @Test
    fun theUpdateFrequencyChosenOnTheSliderIsStored() {
        val main = MainScreen()
        BettorAccount(backend.backend().url(), "freq@example.com").register().signIn()
        main.drawer(MenuEntry.ACCOUNT)
        main.clickRow(main.activity.getString(R.string.side_menu_update_frequency, main.activity.getString(R.string.app_name)))
        val activity = main.activity
        val slider = activity.findViewById<SeekBar>(R.id.update_frequency_slider)
        shadowOf(slider).onSeekBarChangeListener.onProgressChanged(slider, 100, true)
        assertEquals("Every 60 seconds", activity.findViewById<TextView>(R.id.update_frequency_label).text.toString())

        activity.findViewById<Button>(R.id.update_frequency_button_done).performClick()
        idle()
        assertEquals(60, UpdateFrequencyStore.updateFrequency)
    }
}
