package com.daldefen.android.operator.js

/**
 * Function object taking no arguments whose invoke does nothing.
 */
internal object NoOpCallbackA : () -> Unit {
    override fun invoke() {}
}
