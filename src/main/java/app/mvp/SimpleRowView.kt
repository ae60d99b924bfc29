package app.mvp

/** The continents list (All matches). */
interface SimpleRowView : ItemsView

interface SectionListView : ItemListView<SimpleRowView>

/** A continent's countries. */
interface PlainListItemView : ItemListView<ItemsView>

/** A country's tournaments. */
interface PlainListView : ItemListView<ItemsView>

/** A team's matches. */
interface MatchesListView : ItemListView<ItemsView>

/** A tournament's info page (its league table). */
interface PlainItemView : MvpPresenter<BaseView>
