/*
 * Sets a view to gone, invisible or visible, writing the visibility only when it differs from the
 * current value.
 */
package app.ui.helpers

import android.view.View

fun View.setGone() {
    if (this.visibility != View.GONE) {
        this.visibility = View.GONE
    }
}

fun View.setInvisible() {
    if (this.visibility != View.INVISIBLE) {
        this.visibility = View.INVISIBLE
    }
}

fun View.setVisible() {
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }
}
