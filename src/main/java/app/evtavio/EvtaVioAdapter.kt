/*
 * Builds and binds the rows of a bet list. Summary rows and single-bet rows each get their own
 * layout and holder, and any other view type goes to BaseAdapter. Clicks on summary rows reach the
 * adapter's owner through Callback. The shared CompositeDisposable is handed to every summary
 * holder for its match view.
 */
package app.evtavio

import android.content.Context
import android.view.ViewGroup
import app.listing.BaseAdapter
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import io.reactivex.disposables.CompositeDisposable

class EvtaVioAdapter(context: Context, private val compositeDisposable: CompositeDisposable, private val callback: Callback) : BaseAdapter(context) {
    /**
     * The holder class chosen here by viewType is what onBindViewHolder later switches on, so the
     * two methods must stay in step.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            // bet summary row
            ItemViewData.VIEW_TYPE_MY_BETS_SUMMARY -> {
                val view = layoutInflater.inflate(R.layout.my_bets_summary_item, parent, false)
                EvtaVioSummaryViewHolder(view, compositeDisposable)
            }
            // single bet row
            ItemViewData.VIEW_TYPE_MY_BETS_BET -> {
                val view = layoutInflater.inflate(R.layout.my_bets_bet_item, parent, false)
                EvtaVioBetViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when (holder) {
            is EvtaVioSummaryViewHolder -> {
                // Assumes the item at this position is summary data matching the holder, and a
                // different item type here throws ClassCastException.
                val item = items[position] as ItemViewData.EvtaVioSummaryViewData
                holder.bind(item)
                // A fresh listener is set on every bind, after bind runs, and it only forwards to
                // callback, so the adapter's owner receives every summary click.
                holder.listener = object : EvtaVioSummaryViewHolder.SummaryListener {
                    override fun onItemClick(position: Int) {
                        callback.onItemClick(position)
                    }

                    override fun onMatchClick(item: ItemViewData.EvtaVioSummaryViewData) {
                        callback.onMatchClick(item)
                    }
                }
            }
            is EvtaVioBetViewHolder -> {
                val item = items[position] as ItemViewData.EvtaVioBetViewData
                holder.bind(item)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    interface Callback {
        fun onMatchClick(item: ItemViewData.EvtaVioSummaryViewData)
        fun onItemClick(position: Int)
    }
}
