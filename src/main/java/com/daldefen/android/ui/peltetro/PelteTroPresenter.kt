/*
 * Shows the responsible-gambling contact details on a ResourceView. verifyLogin reports whether a
 * user is signed in. onResume loads the resource data from the data provider on an IO thread and
 * delivers it on the main thread. A load error calls showResource with no arguments instead. The
 * one subscription is kept until destroy disposes it.
 */
package com.daldefen.android.ui.peltetro

import app.App
import app.mvp.LoadingView
import app.mvp.ResourceView
import app.peltetro.PelteTroDataProvider
import com.daldefen.android.R
import com.daldefen.android.ui.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PelteTroPresenter(private val model: PelteTroDataProvider) : BasePresenter<ResourceView>(), LoadingView {
    private var lastInfo: PelteTroDataProvider.ViewData? = null

    override fun verifyLogin() {
        if (App.userManager.currentUser != null) {
            view?.onLoginVerified()
        } else {
            view?.showWarning(App.context().getString(R.string.error_user_not_logged_in))
        }
    }

    override fun destroy() {
        subscription?.dispose()
    }

    private var subscription: Disposable? = null
    override fun onResume() {
        super.onResume()
        val info = lastInfo
        if (info != null) {
            view?.showResource(info.resource, info.number, info.website, info.email)
        } else {
            resetView()
            subscription?.dispose()
            // Each successful emission updates the view again, so a later emission from the
            // provider replaces what is shown.
            subscription = model
                    .observeViewData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                view?.showResource(it.resource, it.number, it.website, it.email, it.logo)

                                // The age setter is called only when the data carries a minimum
                                // age.
                                it.minimumAge?.toInt()?.let { age -> view?.setMinimumAge(age) }
                            },
                            {
                                view?.showResource()
                            }
                    )
        }
    }

    override fun onBetLimitationsClicked() {
        view?.onRefresh()
    }
}
