package com.daldefen.android.ui.account

import app.mvp.BaseActivity
import app.mvp.BaseFragment

/** The account screens' navigation: their host activity's, which goes back one screen. */
internal val BaseFragment<*, *>.fragmentNavigation: BaseActivity
    get() = requireActivity() as BaseActivity

internal fun BaseActivity.goBack() = navigateUp()
