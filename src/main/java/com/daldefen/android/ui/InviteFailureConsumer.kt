package com.daldefen.android.ui

import hb.f_2
import logging.Logger

object InviteFailureConsumer : f_2<Throwable> {
    override fun d(t: Throwable?) {
        Logger.debug("Failed insert user invite")
    }
}
