/*
 * Keeps the current wizard step and passes each new step straight to the NumberView; nothing needs
 * releasing on destroy.
 */
package com.daldefen.android.ui.wizard

import app.mvp.NumberView
import app.mvp.StatsPresenterView
import com.daldefen.android.ui.BasePresenter

class WizardPresenter: BasePresenter<NumberView>(), StatsPresenterView {
    private var step = 0

    override fun setStep(step: Int) {
        this.step = step

        view?.showNumber(this.step)
    }

    override fun destroy() {}
}
