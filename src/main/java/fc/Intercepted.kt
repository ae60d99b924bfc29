@file:JvmName("c_2")

package fc

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted

/**
 * Returns the intercepted continuation when this is a [ContinuationImpl], otherwise this continuation itself.
 */
fun <T> Continuation<T>.a(): Continuation<T> =
    intercepted()
