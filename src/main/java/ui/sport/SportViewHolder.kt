/*
 * Binds one sport row: it loads the flag image, shows selection on it, and shows a blinking live
 * indicator for highlighted items. The blink animation is kept in animator, so rebinding a
 * recycled holder ends the previous animation before a new one starts or the indicator is hidden.
 * A click anywhere on the row goes to whatever clickListener is set when the click happens.
 */
package ui.sport

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import app.listing.BaseViewHolder
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData.SportItemViewData
import com.squareup.picasso.Picasso
import java.util.concurrent.TimeUnit

class SportViewHolder(itemView: View) : BaseViewHolder<SportItemViewData>(itemView) {

    private val flagView = itemView.findViewById<ImageView>(R.id.sport_flag)
    private val liveStatusView = itemView.findViewById<ImageView>(R.id.live_status_in_sport)
    var clickListener: ItemClickListener? = null
    /**
     * Each holder keeps at most one animator, and the old one is ended before it is replaced.
     */
    private var animator: ObjectAnimator? = null


    interface ItemClickListener {
        fun onItemClick(item: SportItemViewData)
    }


    private fun startBlink() {
        stopAnimation()
        // Alpha runs from 0 to 1 to 0 over two seconds and repeats without limit, reversing
        // direction on each cycle.
        animator =
            ObjectAnimator.ofFloat(liveStatusView, "alpha", 0f, 1f, 0f)
                .apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    duration = TimeUnit.SECONDS.toMillis(2)
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                }
        startAnimation()
    }

    private fun startAnimation() {
        stopAnimation()
        animator?.start()
    }

    private fun stopAnimation() {
        // Ending a running infinite animation stops it from driving the view's alpha after the
        // holder is reused for another item.
        if (animator?.isStarted == true) animator?.end()
    }


    override fun bind(data: SportItemViewData) {
        // fit scales the image to the measured size of the ImageView and waits for layout if the
        // view has not been measured yet.
        Picasso.get()
            .load(data.item.flagUrl)
            .fit()
            .into(flagView)
        flagView.isSelected = data.selected

        if (data.highlighted) {
            liveStatusView.setVisible()
            startBlink()
        } else {
            liveStatusView.setGone()
            stopAnimation()
        }

        // The lambda reads clickListener at click time, so the listener the adapter assigns after
        // bind is the one that gets the click.
        itemView.setOnClickListener { clickListener?.onItemClick(data) }

    }
}
