/*
 * Passes only even tick values, for example 0, 2 and 4.
 */
package com.daldefen.android.ui.common

import io.reactivex.functions.Function

internal object EvenTickFilter : Function<Long, Boolean> {
    override fun apply(tick: Long): Boolean {
        return tick % 2 == 0L
    }
}
