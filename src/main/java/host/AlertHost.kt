package host

import android.view.View

/** A screen that shows an alert view in place of its content. */
interface AlertHost {
    fun showAlertDialog(view: View)

    fun hideAlertDialog()
}
