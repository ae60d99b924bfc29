/*
 * Hands the GroupDataPresenter base the repository's country stream for groupId, unchanged and
 * with no scheduling added. It reports an empty string as its empty message and releases nothing
 * in destroy.
 */
package com.daldefen.android.ui.allmatches

import app.mvp.ItemsView
import app.allmatches.CountriesRepository
import app.mvp.PlainListItemView
import com.daldefen.android.ui.common.GroupDataPresenter
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.Observable

class CountriesPresenter(
    private val groupId:Int,
    private val model:CountriesRepository) :
        GroupDataPresenter<ItemsView>(), PlainListItemView {

    override fun loadItems(): Observable<List<ItemViewData>> {

        return model.loadCountries(groupId)
    }

    override fun getEmptyMessage(): String  = ""

    override fun destroy() {}
}
