package com.daldefen.android.ui.favourites

import mvp.InfoView
import app.mvp.BaseView
import com.daldefen.android.ui.BasePresenter

class InfoPresenter(
): BasePresenter<BaseView>(), InfoView
{
    override fun destroy() {}
}
