/*
 * Binds a MatchViewData row into a MatchView and forwards taps to a MatchClickListener. bind
 * passes the holder's CompositeDisposable to MatchView.bind, and recycle calls MatchView.release
 * when the holder is recycled. The listener can be set before or after bind, because both click
 * handlers read it only when a tap happens; while it is null, taps do nothing.
 */
package app.listing

import android.view.View
import androidx.core.content.ContextCompat
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.common.ItemViewData.BackgroundColor
import com.daldefen.android.ui.common.ItemViewData.MatchViewData
import com.daldefen.android.ui.common.MatchView
import io.reactivex.disposables.CompositeDisposable

class MatchViewHolder(itemView: View,
                      private val compositeDisposable: CompositeDisposable) : BaseViewHolder<MatchViewData>(itemView) {

    private val matchView = itemView.findViewById<MatchView>(R.id.match_view)

    /**
     * Also set by setClickListener; both write this same field.
     */
    var listener: MatchClickListener? = null

    override fun recycle() {
        super.recycle()
        matchView?.release()
    }

    override fun bind(itemViewData: MatchViewData) {
        if (itemViewData.isHighlightInHeader) {
            matchView.tvIconPlacement = MatchView.TvIconPlacement.HEADER
        }
        // The action listener captures this bind's itemViewData, so a details tap reports the row
        // bound at that moment.
        matchView.bind(itemViewData, compositeDisposable, object : MatchView.ActionListener {
            override fun onAction() {
                listener?.onDetailsClick(itemViewData)
            }
        })

        // BRIGHT and DARK each load a drawable resource from the item view's context into the
        // match container.
        when (itemViewData.backgroundColor) {
            BackgroundColor.BRIGHT -> {
                matchView.setContainerBackgroundColor(ContextCompat.getDrawable(itemView.context, R.drawable.list_item_bright_background_selector))
            }
            BackgroundColor.DARK -> {
                matchView.setContainerBackgroundColor(ContextCompat.getDrawable(itemView.context, R.drawable.list_item_dark_background_selector))
            }
            else -> {
                //do nothing for other's cases
            }
        }

        matchView.setHeaderVisible(itemViewData.showHeader)

        // A tap on the whole row goes to onItemClick, while the MatchView action goes to
        // onDetailsClick.
        itemView.setOnClickListener { listener?.onItemClick(itemViewData) }
    }

    interface MatchClickListener {
        fun onItemClick(item: ItemViewData)
        fun onDetailsClick(item: ItemViewData)
    }

    fun setClickListener(listener: MatchClickListener) {
        this.listener = listener
    }
}
