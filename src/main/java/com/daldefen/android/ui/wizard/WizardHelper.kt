/*
 * Holds wizard state shared across screens. A private preferences flag records whether the first
 * run is still pending. A BehaviorSubject replays the latest State to new subscribers, starting at
 * NOT_STARTED.
 */
package com.daldefen.android.ui.wizard

import android.content.Context
import app.App
import io.reactivex.subjects.BehaviorSubject

object WizardHelper {
    fun markFirstTimeDone() {
        // After this call, isFirstTime returns false.
        prefs.edit().putBoolean("IS_FIRST_TIME", false).apply()
    }

    fun getStateSubject(): BehaviorSubject<State> {
        return stateSubject
    }

    fun isFirstTime(): Boolean {
        return prefs.getBoolean("IS_FIRST_TIME", true)
    }

    private val prefs = App.context().getSharedPreferences("wizard_helper", Context.MODE_PRIVATE)
    private val stateSubject = BehaviorSubject.createDefault(State.NOT_STARTED)

    enum class State {
        NOT_STARTED,
        DONE
    }
}
