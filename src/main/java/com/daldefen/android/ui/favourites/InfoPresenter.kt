package com.daldefen.android.ui.favourites

import mvp.InfoView
import com.daldefen.android.ui.BasePresenter

class InfoPresenter(
): BasePresenter<Any>(), InfoView
{
    override fun destroy() {}
}
