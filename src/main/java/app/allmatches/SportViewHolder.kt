/*
 * Binds one tournament row: an optional flag, an optional sport icon, the name, a count text, and
 * a click that reports the row's TournamentViewData. recycle cancels and clears only the flag.
 * bind itself decides the sport icon's state on every call, showing it when there is an icon URL
 * and hiding it otherwise.
 */
package app.allmatches

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.squareup.picasso.Picasso
import app.listing.BaseViewHolder
import app.ui.helpers.setInvisible
import app.ui.helpers.setVisible

class SportViewHolder(itemView: View) : BaseViewHolder<ItemViewData.TournamentViewData>(itemView) {

    private val flagView: ImageView

    private val groupName: TextView
    private val groupCount: TextView

    /**
     * The generated setter is renamed so it does not clash on the JVM with the explicit
     * setClickListener further down.
     */
    @set:JvmName("assignClickListener") // setClickListener is the adapter's name
    var clickListener: OnItemClickListener? = null
    private val sportIcon: ImageView

    interface OnItemClickListener {
        fun onItemClick(item: ItemViewData.TournamentViewData)
    }


    init {
        flagView = itemView.findViewById(R.id.group_flag)
        groupName = itemView.findViewById(R.id.group_name)
        groupCount = itemView.findViewById(R.id.group_count)
        sportIcon = itemView.findViewById(R.id.icon_sport)
    }

    override fun recycle() {
        super.recycle()

        // Without the cancel, a late flag load for the previous row could fill this reused view.
        Picasso.get().cancelRequest(flagView)
        flagView.setImageDrawable(null)
    }

    override fun bind(itemViewData: ItemViewData.TournamentViewData) {

        // With a null flagUrl no load starts, and the flag stays as recycle left it, that is,
        // cleared.
        if (itemViewData.item.flagUrl != null)
            Picasso.get()
                    .load(itemViewData.item.flagUrl)
                    .into(flagView)

        // Both branches touch the icon because recycle does not reset it. Hiding it when there is
        // no URL keeps the previous row's icon from showing.
        if (itemViewData.iconUrl != null) {
            Picasso.get()
                    .load(itemViewData.iconUrl)
                    .into(sportIcon)

            sportIcon.setVisible()
        } else {
            sportIcon.setInvisible()
        }

        groupName.text = itemViewData.item.name
        groupCount.text = itemViewData.text

        // The listener is read at click time, so setting it after bind still works. If it is null,
        // the tap does nothing.
        itemView.setOnClickListener {
            clickListener?.onItemClick(itemViewData)
        }

        itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.press_color_selector)

    }


    fun setClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }
}
