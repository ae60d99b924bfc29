/*
 * Base RecyclerView holder with a recycle hook that subclasses can override.
 */
package app.listing

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T> (itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun recycle () { }

    open fun bind(itemViewData: T) { }
}
