/*
 * An Rx consumer that logs a fixed success message without inspecting the Boolean.
 */
package com.daldefen.android.ui

import io.reactivex.functions.Consumer
import logging.Logger

object InviteSuccessConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        Logger.debug("Success insert user invite")
    }
}
