/*
 * Adapts the odds list for a recycler view. Rows of the odds view type get an inflated odds layout
 * and an OddsViewHolder, while other view types and their binding fall back to BaseAdapter. A
 * click on an odds row goes from the holder's listener to the callback passed in the constructor.
 */
package app.match

import android.content.Context
import android.view.ViewGroup
import app.listing.BaseAdapter
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.common.ItemViewData.OddsViewData

class OddsAdapter(
    context: Context,
    val callback: OddsItemClickListener
) : BaseAdapter(context) {

    interface OddsItemClickListener {

        fun onOddsClick(item: OddsViewData, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            // view type of the odds rows
            ItemViewData.VIEW_TYPE_ODDS -> {
                val view = layoutInflater.inflate(
                    R.layout.odds_layout,
                    parent,
                    false
                )
                OddsViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when (holder) {
            is OddsViewHolder -> {
                // The cast requires that any position bound to an OddsViewHolder holds
                // OddsViewData in items; any other item there throws ClassCastException.
                holder.bindOdds(items[position] as OddsViewData)
                // A new listener is set on every bind, replacing the one a recycled holder
                // carried. The index passed on is the odd's column (0 to 2) reported by the
                // holder, not the adapter position.
                holder.listener = object : OddsViewHolder.OddsViewHolderClickListener {
                    override fun onOddsClick(item: OddsViewData, index: Int) {
                        this@OddsAdapter.callback.onOddsClick(item, index)
                    }
                }
            }
            else -> super.bindDefaultViewHolder(holder, position)
        }
    }
}
