package com.daldefen.android.operator.js

/**
 * Empty zero-argument callback, usable wherever a () -> Unit is required.
 */
internal object NoOpCallbackB : () -> Unit {
    override fun invoke() {}
}
