/*
 * Lets every tick of a Long stream through, whatever its value.
 */
package com.daldefen.android.ui.common

import io.reactivex.functions.Function

internal object AlwaysTrueFilter : Function<Long, Boolean> {
    override fun apply(tick: Long): Boolean {
        return true
    }
}
