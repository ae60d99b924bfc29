/*
 * Account navigation requests sent as App messages. Each one carries a lambda that builds the
 * Intent or Fragment only when the receiver calls it.
 */
package app

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

// requestType is 0 for fragment requests and 1 for activity requests; it is not stored.
sealed class AccountEvent(requestType: Int) : App.Message {

    data class ActivityRequest(val creator: (Activity) -> Intent) : AccountEvent(1)

    data class FragmentRequest(val creator: () -> Fragment) : AccountEvent(0)

    /**
     * Data-class equality compares the creator lambdas by reference, so two requests are equal
     * only when they hold the same lambda instance and the same index.
     */
    data class RootFragmentRequest(
        val index: Int,
        val creator: () -> Fragment
    ) : AccountEvent(0)

    data class FragmentCloseRequest(val creator: () -> Fragment) : AccountEvent(0)
}
