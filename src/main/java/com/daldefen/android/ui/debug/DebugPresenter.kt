/*
 * Shows the token from SessionManager.getIdpToken in the attached view on each resume, fetched on
 * the IO scheduler and delivered on the main thread, or the error's message, or a fixed fallback
 * text when that message is null.
 */
package com.daldefen.android.ui.debug

import app.account.SessionManager
import app.mvp.ContentPresenterView
import app.mvp.TextView2
import com.daldefen.android.ui.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DebugPresenter(
    private val userManager: SessionManager
) : BasePresenter<TextView2>(), ContentPresenterView {

    private var tokenSubscription: Disposable? = null

    override fun destroy() {
        tokenSubscription?.dispose()
    }

    override fun onResume() {
        super.onResume()

        // Drops any earlier request so repeated resumes keep only one token subscription alive.
        tokenSubscription?.dispose()
        tokenSubscription = userManager.getIdpToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { view?.showText(it) },
                { view?.showText(it.message ?: "Failed to get token") }
            )

    }

}
