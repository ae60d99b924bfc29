package com.daldefen.android.operator.js

/**
 * Zero-argument function object that does nothing when invoked.
 */
internal object NoOpCallbackC : () -> Unit {
    override fun invoke() {}
}
