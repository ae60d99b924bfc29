/*
 * Binds one country row: a flag image loaded with Picasso, the country name, a count text, and a
 * click that reports the row's data to a listener. recycle and bind work as a pair. recycle
 * cancels and clears the flag before the holder is reused, so bind always starts from an empty
 * image.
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

class CountryViewHolder(itemView: View) : BaseViewHolder<ItemViewData.CountryViewData>(itemView) {

    private val flagView: ImageView

    private val groupName: TextView
    private val groupCount: TextView

    /**
     * Kotlin would also generate a setter named setClickListener for this property. It would clash
     * on the JVM with the explicit method below, since nullability does not change the signature,
     * so the generated setter is renamed.
     */
    @set:JvmName("assignClickListener") // setClickListener is the adapter's name
    var clickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(item: ItemViewData.CountryViewData)
    }



    init {
        flagView = itemView.findViewById(R.id.group_flag)
        groupName = itemView.findViewById(R.id.group_name)
        groupCount = itemView.findViewById(R.id.group_count)
    }

    override fun recycle() {
        super.recycle()

        // Cancelling the pending load stops a slow request for the previous row from landing in
        // the reused view. Clearing the drawable blanks the flag until the new load finishes.
        Picasso.get().cancelRequest(flagView)
        flagView.setImageDrawable(null)
    }

    override fun bind(itemViewData: ItemViewData.CountryViewData) {


        // The pressed-state background is set again on every bind, so each reused row shows the
        // selector.
        itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.press_color_selector)


        Picasso.get()
                .load(itemViewData.item.flagUrl)
                .into(flagView)

        groupName.text = itemViewData.item.name
        groupCount.text = itemViewData.text

        // The listener is looked up when the click happens, not at bind time. A listener set after
        // bind still gets clicks, and with none set the click is ignored.
        itemView.setOnClickListener {
            clickListener?.onItemClick(itemViewData)
        }
    }


    fun setClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }
}
