package com.daldefen.android.ui.wizard

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.appName
import app.charts.FragmentListAdapter
import com.daldefen.android.AppInitializer
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WizardActivityTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun firstRunStepsThroughTheSevenPagesAndMarksOnboardingDone() {
        AppInitializer.start()
        val activity = Robolectric.buildActivity(WizardActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.wizard_view_pager)
        val next = activity.findViewById<Button>(R.id.button_next)

        fun shownText() = (pager.adapter as FragmentListAdapter).getItem(pager.currentItem)
            .requireView().findViewById<TextView>(R.id.info).text.toString()
        assertEquals(activity.getString(R.string.info2, appName), shownText())

        for (page in 1..6) {
            next.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(page, pager.currentItem)
        }
        assertEquals(activity.getString(R.string.info14, appName), shownText())
        assertTrue(WizardHelper.isFirstTime())

        next.performClick()
        assertTrue(activity.isFinishing)
        assertFalse(WizardHelper.isFirstTime())
        assertEquals(WizardHelper.State.DONE, WizardHelper.getStateSubject().value)
    }
}
