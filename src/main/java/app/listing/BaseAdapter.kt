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

abstract class BaseAdapter(context: Context) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    protected val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    @set:JvmName("replaceItems") // setItems is the adapters' own
    protected var items: List<ItemViewData> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        throw IllegalArgumentException("Not implemented")
    }

    override fun onViewRecycled(holder: BaseViewHolder<*>) {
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

    protected val data: List<ItemViewData>
        get() = items

    protected val layoutInflater: LayoutInflater
        get() = inflater

    open fun setItems(items: List<*>) {
        updateItems(items)
    }

    @JvmName("updateAnyItems")
    fun updateItems(newItems: List<*>) {
        updateItems(newItems.filterIsInstance<ItemViewData>())
    }

    fun submitList(newItems: List<ItemViewData>) {
        updateItems(newItems)
    }

    // Hooks for subclasses that create and bind their rows under these names
    open fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        throw IllegalArgumentException("Not implemented")
    }

    open fun bindItem(holder: BaseViewHolder<*>, position: Int) {
    }

    // A row that the subclass doesn't bind keeps its view as inflated
    open fun bindItemViewHolder(holder: BaseViewHolder<*>, position: Int) {
    }

    open fun bindDefaultViewHolder(holder: BaseViewHolder<*>, position: Int) {
    }

    // Rows that a subclass leaves to its base keep their view as inflated
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        bindDefaultViewHolder(holder, position)
    }
}
