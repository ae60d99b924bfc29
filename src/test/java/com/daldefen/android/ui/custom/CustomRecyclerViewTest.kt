package com.daldefen.android.ui.custom

import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomRecyclerViewTest {
    @Test
    fun reportsEachTouchToItsListener() {
        val view = CustomRecyclerView(RuntimeEnvironment.getApplication(), null)
        val seen = mutableListOf<Int>()
        view.setCallback(object : CustomRecyclerView.TouchListener {
            override fun onTouch(event: MotionEvent) { seen.add(event.action) }
        })
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), seen)
    }
}
