/*
 * Callbacks to show an alert dialog for a given view, or to cancel.
 */
package app.listing

import android.view.View

interface ActionListener {
    fun showAlertDialog(holder: View)
    fun onCancel()
}
