/*
 * Holds a menu entry's optional label, drawable icon and click handler.
 */
package app.menu2

import android.view.View
import androidx.annotation.DrawableRes

data class MenuItem (val text: String? = null, @DrawableRes val icon: Int? = null, val onClickListener: View.OnClickListener? = null)
