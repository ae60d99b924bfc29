/*
 * Presents the matches of one calendar day. It asks the matches source for that day, narrowed by
 * the current sport ids and filter text, and supplies the text shown when nothing is found.
 */
package com.daldefen.android.ui.calendar.page

import app.mvp.ItemsView
import com.daldefen.android.R
import com.daldefen.android.ui.calendar.CalendarDataPresenter
import com.daldefen.android.ui.common.ItemViewData
import app.calendar.CalendarDay
import app.calendar.CalendarMatchesSource
import app.mvp.ScoreListView
import app.App
import io.reactivex.Observable

class CalendarPagePresenter(
    private val item: CalendarDay,
    private val model: CalendarMatchesSource,
    private var sports: List<Int>,
    private var filter: String?
) : CalendarDataPresenter<ItemsView>(), ScoreListView {

    override fun destroy() {}

    override fun fetchItems(): Observable<List<ItemViewData>> {
        return model.loadMatches(item, sports, filter)
    }

    override fun getEmptyMessage(): String {
        return App.context().getString(R.string.calendar_no_matches)
    }

    /**
     * The new sport ids and filter are stored before the reload, so the reload's fetchItems call
     * passes them to the source.
     */
    override fun setFilter(sports: List<Int>, filter: String?) {
        this.sports = sports
        this.filter = filter

        loadInitialItems()
    }

    override fun refresh() {
        // Passes true to loadInitialItems, while setFilter uses its default argument.
        loadInitialItems(true)
    }
}
