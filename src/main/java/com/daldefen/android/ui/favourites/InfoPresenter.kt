/*
 * Presenter for a BaseView that holds no state and releases nothing.
 */
package com.daldefen.android.ui.favourites

import app.mvp.PlainItemView
import app.mvp.BaseView
import com.daldefen.android.ui.BasePresenter

class InfoPresenter(
): BasePresenter<BaseView>(), PlainItemView
{
    override fun destroy() {}
}
