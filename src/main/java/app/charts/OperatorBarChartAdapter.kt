/*
 * Adapts the operator rows built by BarChartFragment to a RecyclerView. It inflates the
 * operator_bar_chart_item layout with an OperatorViewHolder for every position.
 */
package app.charts

import android.content.Context
import android.view.ViewGroup
import app.listing.BaseAdapter
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData

class OperatorBarChartAdapter(
        context: Context
) : BaseAdapter(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val v = layoutInflater.inflate(
                R.layout.operator_bar_chart_item,
                parent,
                false
        )
        return OperatorViewHolder(v)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // Other holder types and an empty list fall back to the base adapter's bindItem.
        if (holder !is OperatorViewHolder || items.size <= 0) {
            super.bindItem(holder, position)
            return
        }

        // Since getItemCount equals items.size, the modulo leaves position unchanged, and an item
        // that is not an OperatorItemViewData fails the cast.
        holder.bind(items[position % items.size] as ItemViewData.OperatorItemViewData)
    }

    override fun getItemCount(): Int = items.size

    // every row is an operator bar chart item
    override fun getItemViewType(position: Int): Int = ItemViewData.VIEW_TYPE_OPERATOR_ITEM
}
