package com.daldefen.android.ui

import hb.f_2
import logging.Logger

object InviteErrorConsumer : f_2<Throwable> {
    override fun d(t: Throwable?) {
        Logger.error(t)
    }
}
