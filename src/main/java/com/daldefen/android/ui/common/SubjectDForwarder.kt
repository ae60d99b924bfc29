package com.daldefen.android.ui.common

import io.reactivex.functions.Consumer

internal object SubjectDForwarder : Consumer<Boolean> {
    /**
     * Passes each value on to the live-status subject of MatchView.
     */
    override fun accept(animate: Boolean?) {
        MatchView.getLiveStatusSubject().onNext(animate)
    }
}
