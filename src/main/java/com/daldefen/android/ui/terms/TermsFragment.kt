/*
 * Builds the terms web page fragment and hands its URL to a TermsPresenter. The URL comes from the
 * signed-in user's address country, or from the current geolocation country code when nobody is
 * logged in.
 */
package com.daldefen.android.ui.terms

import app.App
import app.mvp.PlainPresenterBase
import app.util2.TermsUrlProvider
import com.daldefen.android.R
import com.daldefen.android.ui.common.WebViewBaseFragment
import location.GeoLocation

class TermsFragment: WebViewBaseFragment<Any, PlainPresenterBase>() {
    private fun getTermsUrl(): String {
        val country = if (App.userManager.isLoggedIn) {
            App.userManager.currentUser?.addressCountry?.name
        } else {
            (App.locationSubject.value as GeoLocation).countryCode
        }

        // A null country falls back to a fixed default terms page.
        return country?.let {
            TermsUrlProvider.getTermsUrl(it)
        } ?: "https://odds-app.example/terms-and-conditions/"
    }

    override fun getTitle(): String = App.context().getString(R.string.title_terms)
    override fun createPresenter(): PlainPresenterBase {
        return TermsPresenter(getTermsUrl())
    }

    companion object {

    }
}
