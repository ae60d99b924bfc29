package com.daldefen.android.ui.common

import io.reactivex.functions.Consumer

internal object SubjectBForwarder : Consumer<Boolean> {
    /**
     * Passes each value on to the animation subject of MatchView.
     */
    override fun accept(animate: Boolean?) {
        MatchView.getAnimationSubject().onNext(animate)
    }
}
