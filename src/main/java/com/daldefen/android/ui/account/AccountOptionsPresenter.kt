/*
 * Builds the account menu entries from app resources and, on every resume, shows one of two lists
 * depending on whether the app runs as debuggable. Taps are mapped back to view calls by matching
 * the tapped entry against positions in that list. The list picked in onResume is the only state
 * the click handler reads, so onResume must run before taps can route anywhere.
 */
package com.daldefen.android.ui.account

import android.content.pm.ApplicationInfo
import app.App
import app.appName
import com.daldefen.android.R
import com.daldefen.android.ui.BasePresenter
import com.daldefen.android.ui.common.ItemViewData
import app.mvp.OptionsPresenter
import app.mvp.HeaderView

class AccountOptionsPresenter:
    BasePresenter<HeaderView>(),
    OptionsPresenter {

    /**
     * Checks the tapped item against the entries at positions 0 to 6 in order and calls the view
     * method bound to the first position whose entry equals it. Routing depends only on position,
     * not on which label sits there. While currentItems is null, every branch value is null and no
     * non-null item matches, so nothing is called.
     */
    override fun onItemClicked(item: ItemViewData.AccountOptionViewData) {

        when (item) {

            currentItems?.get(0) -> view?.showHeaderRetry()

            currentItems?.get(1) -> view?.showSettings()

            currentItems?.get(2) -> view?.showHeaderDetails()

            currentItems?.get(3) -> view?.showHeaderEmpty()

            currentItems?.get(4) -> view?.showHeaderLoading()

            currentItems?.get(5) -> view?.showHeaderHint()

            currentItems?.get(6) -> view?.showHeaderError()
        }
    }

    /**
     * Five entries: account (label formatted with appName), settings, update frequency, terms and
     * logout.
     */
    private val baseItems: List<ItemViewData.AccountOptionViewData>
    /**
     * The same five entries in the same order, followed by send logs and debug, so positions 0 to
     * 4 route identically in both lists.
     */
    private val debugItems: List<ItemViewData.AccountOptionViewData>

    /**
     * Null until the first onResume, then one of the two lists above.
     */
    private var currentItems: List<ItemViewData.AccountOptionViewData>? = null

    init {
        // Every label is resolved once, here, so App.appContext must be ready before construction,
        // and text fixed now stays the same for the presenter's life.
        baseItems = listOf(
            ItemViewData.AccountOptionViewData(
                R.drawable.ic_account_form,
                App.appContext.getString(
                    R.string.side_menu_daldefen_account,
                    appName
                )
            ),
            ItemViewData.AccountOptionViewData(
                R.drawable.ic_settings,
                App.appContext.getString(
                    R.string
                        .side_menu_settings
                )
            ),
            ItemViewData.AccountOptionViewData(
                R.drawable.ic_menu_frequency,
                App.appContext.getString(
                    R.string
                        .side_menu_update_frequency
                )
            ),
            ItemViewData.AccountOptionViewData(
                R.drawable.ic_terms,
                App.appContext.getString(
                    R.string
                        .side_menu_terms_and_conditions
                )
            ),
            ItemViewData.AccountOptionViewData(
                R.drawable.ic_logout,
                App.appContext.getString(
                    R.string.side_menu_logout
                )
            )
        )

        debugItems = listOf(
            ItemViewData.AccountOptionViewData(
                R.drawable.ic_account_form,
                App.appContext.getString(
                    R.string.side_menu_daldefen_account,
                    appName
                )
            ),
            ItemViewData.AccountOptionViewData(
                R.drawable.ic_settings,
                App.appContext.getString(
                    R.string
                        .side_menu_settings
                )
            ),
            ItemViewData.AccountOptionViewData(
                R.drawable.ic_menu_frequency,
                App.appContext.getString(
                    R.string
                        .side_menu_update_frequency
                )
            ),
            ItemViewData.AccountOptionViewData(
                R.drawable.ic_terms,
                App.appContext.getString(
                    R.string
                        .side_menu_terms_and_conditions
                )
            ),
            ItemViewData.AccountOptionViewData(
                R.drawable.ic_logout,
                App.appContext.getString(
                    R.string.side_menu_logout
                )
            ),
            ItemViewData.AccountOptionViewData(
                R.drawable.ic_about,
                App.appContext.getString(
                    R.string.side_menu_send_logs
                )
            ),
            ItemViewData.AccountOptionViewData(
                R.drawable.ic_about,
                App.appContext.getString(
                    R.string.side_menu_debug
                )
            )
        )

    }

    override fun onResume() {
        super.onResume()

        // The flags bitmask is ANDed with FLAG_DEBUGGABLE, for example a debuggable build gives a
        // nonzero result and selects the seven-entry list; otherwise the five-entry list is used.
        currentItems = if (App.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) debugItems else baseItems
        // The non-null assertion holds because currentItems was assigned on the line above.
        view?.showHeaderItems(currentItems!!)
    }

    override fun destroy() {
    }
}
