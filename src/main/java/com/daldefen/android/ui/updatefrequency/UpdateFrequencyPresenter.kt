/*
 * Drives a slider screen for the update frequency, where slider positions 0..100 map to
 * frequencies 20..60. The chosen value is kept in frequency and written to UpdateFrequencyStore on
 * save, and the view then pages onward. onResume either redisplays the held value or reads the
 * stored one. The saving flag blocks a second save until the first finishes.
 */
package com.daldefen.android.ui.updatefrequency

import account.edit.UpdateFrequencyStore
import app.mvp.FrequencyPresenter
import app.mvp.PagerView
import com.daldefen.android.ui.BasePresenter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import logging.Logger
import kotlin.math.roundToInt

class UpdateFrequencyPresenter : BasePresenter<PagerView>(), FrequencyPresenter {

    private var saveSubscription: Disposable? = null
    private var saving = false
    private var loadSubscription: Disposable? = null
    /**
     * Null until the store has been read or the slider has moved; once set, onResume reuses it
     * instead of reading the store again.
     */
    private var frequency: Int? = null

    // Maps a frequency in the 20..60 range onto the slider's 0..100 range
    private fun convertToPercent(frequency: Int): Int {
        // For example, 40 gives (20 / 40) * 100 = 50, and 20 gives 0.
        return (((frequency - 20).toDouble() / 40) * 100).roundToInt()
    }

    private fun saveFrequency() {
        frequency?.let {
            UpdateFrequencyStore.updateFrequency = it
        }
    }

    override fun destroy() {
        saveSubscription?.dispose()
    }

    // Maps the slider's 0..100 position back onto the 20..60 frequency range
    override fun onSliderChanged(position: Int) {
        // For example, position 50 gives 0.5 * 40 + 20 = 40, and position 1 gives 20.4, rounded to
        // 20.
        frequency = ((position.toDouble() / 100) * 40 + 20).roundToInt()

        view?.updateSliderLabel(frequency!!)
    }


    override fun save() {
        if (!saving) {
            saving = true
            // The store write happens here, before the Single below; the Single only routes the
            // paging callback through the schedulers.
            saveFrequency()

            saveSubscription = Single
                    .just(Unit)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                view?.page()
                                saving = false
                            },
                            {
                                Logger.e(it, "failed to save update frequency")
                                saving = false
                            }
                    )
        }
    }


    override fun onPause() {
        super.onPause()
        loadSubscription?.dispose()
    }

    override fun onResume() {
        super.onResume()

        // A held value, from the slider or an earlier load, is shown directly and the store read
        // is skipped.
        frequency?.let {
            view?.updateSliderLabel(it)
            view?.setupPagerItem(convertToPercent(it))
            return
        }


        loadSubscription = Single.just(UpdateFrequencyStore.updateFrequency)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            frequency = it
                            view?.updateSliderLabel(it)
                            view?.setupPagerItem(convertToPercent(it))
                        },
                        {
                            Logger.e(it, "Failed to get frequency of update")
                        }
                )
    }

    companion object
}
