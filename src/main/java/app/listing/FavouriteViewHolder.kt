/*
 * Binds one favourite row: flag and sport icons loaded with Picasso, a name, a count, a highlight
 * checkbox and a blinking live label. Row taps go to the listener that the owner sets. All live
 * rows subscribe to one shared LiveStatusBus timer, so they blink in step. Each holder keeps its
 * own subscription and disposes it when it is rebound or recycled. recycle also cancels the
 * pending flag load, so a late image doesn't land in a reused row.
 */
package app.listing

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData.FavouriteViewData
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class FavouriteViewHolder(itemView: View) : BaseViewHolder<FavouriteViewData?>(itemView) {
    private val sportIcon : ImageView = itemView.findViewById(R.id.favourite_sport)
    private val flagIcon : ImageView = itemView.findViewById(R.id.favourite_flag)
    private val nameText : TextView = itemView.findViewById(R.id.favourite_name)
    private val checkbox : CheckBox = itemView.findViewById(R.id.favourite_checkbox)
    private val countText : TextView = itemView.findViewById(R.id.favourite_count)
    private val liveText : TextView = itemView.findViewById(R.id.favourite_live_text)
    private val defaultLiveTextColor = liveText.currentTextColor
    private var liveSubscription: Disposable? = null
    var listener: FavouriteClickListener? = null

    override fun recycle() {
        super.recycle()
        Picasso.get().cancelRequest(flagIcon)
        liveSubscription?.dispose()
        flagIcon.setImageDrawable(null)
    }

    fun bind(itemViewData: FavouriteViewData) {
        // Alternates backgrounds by position parity: position 0 gets the bright selector, position
        // 1 the dark one.
        if (adapterPosition % 2 == 0) {
            itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.list_item_bright_background_selector)
        } else {
            itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.list_item_dark_background_selector)
        }
        Picasso.get().load(itemViewData.item.type).into(flagIcon)
        nameText.text = itemViewData.item.name
        val sportIconUrl = itemViewData.sportIcon
        Picasso.get().load(if (sportIconUrl != null && sportIconUrl.isNotBlank()) sportIconUrl else null).into(sportIcon)
        itemView.setOnClickListener { listener?.onFavouriteClick(itemViewData) }
        // The new listener is attached before isChecked is set, so the assignment below writes
        // this item's own value back to it rather than changing the previously bound item.
        checkbox.setOnCheckedChangeListener { _, isChecked -> itemViewData.highlighted = isChecked }
        checkbox.visibility = if (itemViewData.selected) View.VISIBLE else View.GONE
        checkbox.isChecked = itemViewData.highlighted
        if (itemViewData.item.count > 0) {
            countText.text = itemViewData.item.count.toString()
            countText.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the count's space, so the row layout doesn't shift when the count is
            // zero.
            countText.visibility = View.INVISIBLE
        }

        // Taken from the color the label had when the holder was created, so the false phase
        // restores the original color.
        val initialLiveTextColor = defaultLiveTextColor
        // Disposes the previous item's subscription, so a rebound holder blinks for one item only.
        liveSubscription?.dispose()
        if (itemViewData.item.isLive) {
            liveText.setVisible()
            // RxJava's interval emits on a background scheduler, so the color changes are moved to
            // the main thread.
            liveSubscription = LiveStatusBus.liveSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { blink ->
                    if (blink) {
                        setLiveTextColor(Color.RED)
                    } else {
                        setLiveTextColor(initialLiveTextColor)
                    }
                }
        } else {
            liveText.setGone()
        }
    }

    private fun setLiveTextColor(color: Int) {
        liveText.setTextColor(color)
    }

    private object LiveStatusBus {
        /**
         * A PublishSubject delivers only values emitted after subscription, so a newly bound row
         * starts at the next tick.
         */
        val liveSubject: PublishSubject<Boolean> = PublishSubject.create()

        /**
         * Ticks 0, 1, 2 and so on map to true, false, true, so the label is red for 250 ms out of
         * every 500.
         */
        init {
            // emits true and false alternately every 250 ms to make the live label blink
            Observable.interval(250, TimeUnit.MILLISECONDS)
                .map { input -> input % 2 == 0L }
                .subscribe { blink ->
                    liveSubject.onNext(
                        blink
                    )
                }
        }
    }

    /**
     * Implemented by the owner to handle a row tap, and receives the bound item.
     */
    interface FavouriteClickListener {
        fun onFavouriteClick(favouriteResult: FavouriteViewData?)
    }
}
