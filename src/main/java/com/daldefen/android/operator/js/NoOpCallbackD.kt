package com.daldefen.android.operator.js

/**
 * Callback of type () -> Unit that has no effect.
 */
internal object NoOpCallbackD : () -> Unit {
    override fun invoke() {}
}
