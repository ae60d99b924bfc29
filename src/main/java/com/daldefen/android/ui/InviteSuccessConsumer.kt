package com.daldefen.android.ui

import hb.f_2
import logging.Logger

object InviteSuccessConsumer : f_2<Boolean> {
    override fun d(t: Boolean?) {
        Logger.debug("Success insert user invite")
    }
}
