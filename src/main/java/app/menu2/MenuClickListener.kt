/*
 * Callback contract for handling a click on a menu view.
 */
package app.menu2

import android.view.View

interface MenuClickListener {
    fun onClick (view: View)
}
