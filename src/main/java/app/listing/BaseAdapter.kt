/*
 * Base RecyclerView adapter over a list of ItemViewData. Each row's view type comes from its item,
 * and each holder's recycle hook runs when its view is recycled. Subclasses must override
 * onCreateViewHolder, because the base version throws.
 */
package app.listing

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.daldefen.android.ui.common.ItemViewData

abstract class BaseAdapter<T: BaseViewHolder<*>> (context: Context) : RecyclerView.Adapter<T>() {

    protected val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    protected var items: List<ItemViewData> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
        throw IllegalArgumentException("Not implemented")
    }

    override fun onViewRecycled(holder: T) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    open fun updateItems(newItems: List<ItemViewData>) {
        // The diff is computed against the old list before items is replaced, and dispatched
        // afterwards, so the adapter already reports the new list when notified. Moves are
        // detected.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(items, newItems), true)
        items = newItems
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }
}
