/*
 * Forwards any click to the listener's onAction, and does nothing when no listener is given.
 */
package com.daldefen.android.ui.common

import android.view.View

internal class CallbackClickListener(private val listener: MatchView.ActionListener?) : View.OnClickListener {
    override fun onClick(found: View?) {
        listener?.onAction()
    }
}
