package app.mvp

import com.daldefen.android.ui.common.ItemViewData

/** The account menu: its items, and the screen each item opens. */
interface HeaderView : BaseView {

    fun showHeaderItems(items: List<ItemViewData.AccountOptionViewData>)

    /** My account. */
    fun showHeaderRetry()

    fun showSettings()

    /** Update frequency. */
    fun showHeaderDetails()

    /** Terms. */
    fun showHeaderEmpty()

    /** Logout. */
    fun showHeaderLoading()

    /** Send logs. */
    fun showHeaderHint()

    /** Debug. */
    fun showHeaderError()
}

interface OptionsPresenter : MvpPresenter<HeaderView> {

    fun onItemClicked(item: ItemViewData.AccountOptionViewData)
}
