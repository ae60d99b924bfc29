/*
 * Binds one match event row: it picks a bright or dark background, shows the minute, and places
 * the player name and flag on the side chosen by leftSide. The opposite side is cleared because
 * recycled rows keep the text and image from their previous binding.
 */
package app.match

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.squareup.picasso.Picasso

class MatchEventPlayerViewHolder(itemView: View) : BaseViewHolder<ItemViewData.MatchEventViewData>(itemView) {

    private val timeView = itemView.findViewById<TextView>(R.id.match_event_time)
    private val leftPlayerView = itemView.findViewById<TextView>(R.id.match_event_player_left)
    private val rightPlayerView = itemView.findViewById<TextView>(R.id.match_event_player_right)
    private val leftFlagView = itemView.findViewById<ImageView>(R.id.match_event_left_flag)
    private val rightFlagView = itemView.findViewById<ImageView>(R.id.match_event_right_flag)

    override fun bind(itemViewData: ItemViewData.MatchEventViewData) {
        // Any value other than BRIGHT gets the dark background.
        when (itemViewData.backgroundColor) {
            ItemViewData.MatchEventViewData.MatchEventBackgroundColor.BRIGHT ->
                itemView.setBackgroundResource(R.color.list_item_bright_background_color)
            else ->
                itemView.setBackgroundResource(R.color.list_item_dark_background_color)
        }
        // A null time shows as 0; for example, time 45 becomes the text 45'.
        timeView.text = (itemViewData.event.time ?: 0).toString() + '\''

        if (itemViewData.leftSide) {
            leftPlayerView.text = itemViewData.event.playerName
            rightPlayerView.text = ""
            Picasso.get()
                .load(itemViewData.event.flagUrl)
                .into(leftFlagView)
            // Cancelling the pending Picasso load on the unused flag stops an earlier request for
            // this recycled row from filling the image after it has been cleared.
            Picasso.get().cancelRequest(rightFlagView)
            rightFlagView.setImageDrawable(null)
        } else {
            rightPlayerView.text = itemViewData.event.playerName
            leftPlayerView.text = ""
            Picasso.get()
                .load(itemViewData.event.flagUrl)
                .into(rightFlagView)
            // Same clearing as the left-side branch, mirrored for a right-side event.
            Picasso.get().cancelRequest(leftFlagView)
            leftFlagView.setImageDrawable(null)
        }
    }
}
