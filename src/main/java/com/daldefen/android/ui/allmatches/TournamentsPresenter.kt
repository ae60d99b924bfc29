package com.daldefen.android.ui.allmatches

import app.mvp.PlainListView
import app.allmatches.TournamentsRepository
import com.daldefen.android.ui.common.GroupDataPresenter
import com.daldefen.android.ui.common.ListItemViewData
import io.reactivex.Observable

class TournamentsPresenter(
        private val groupId:Int,
        private val model: TournamentsRepository) : GroupDataPresenter<Any>(), PlainListView {

    override fun loadItems(): Observable<List<ListItemViewData>> {

        return model.loadTournaments(groupId)
    }

    override fun getEmptyMessage(): String  = ""

    override fun destroy() {}
}
