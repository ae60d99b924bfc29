package app.mvp

/** The Start tab: the news slider page above today's matches. */
interface ItemsPresenterView : ItemsView {

    fun showItemTitle(url: String)
}

interface FilterView : ItemListView<ItemsPresenterView> {

    fun setFilterActive(active: Boolean)
}
