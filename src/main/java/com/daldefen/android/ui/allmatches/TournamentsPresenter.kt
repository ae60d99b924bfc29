/*
 * Hands the GroupDataPresenter base the repository's tournament stream for groupId, unchanged and
 * with no scheduling added here. It reports an empty string as its empty message and holds nothing
 * to release in destroy.
 */
package com.daldefen.android.ui.allmatches

import app.mvp.ItemsView
import app.mvp.PlainListView
import app.allmatches.TournamentsRepository
import com.daldefen.android.ui.common.GroupDataPresenter
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Observable

class TournamentsPresenter(
        private val groupId:Int,
        private val model: TournamentsRepository) : GroupDataPresenter<ItemsView>(), PlainListView {

    override fun loadItems(): Observable<List<ItemViewData>> {

        return model.loadTournaments(groupId)
    }

    override fun getEmptyMessage(): String  = ""

    override fun destroy() {}
}
