package com.daldefen.android.ui.allmatches

import app.allmatches.CountriesRepository
import app.mvp.PlainListItemView
import com.daldefen.android.ui.common.GroupDataPresenter
import com.daldefen.android.ui.common.ListItemViewData
import io.reactivex.Observable

class CountriesPresenter(
    private val groupId:Int,
    private val model:CountriesRepository) :
        GroupDataPresenter<Any>(), PlainListItemView {

    override fun loadItems(): Observable<List<ListItemViewData>> {

        return model.loadCountries(groupId)
    }

    override fun getEmptyMessage(): String  = ""

    override fun destroy() {}
}
