/*
 * Renders one account option row: it stripes backgrounds by adapter position, tints and sets the
 * icon, sets the title, and sends row clicks to whatever listener is assigned.
 */
package account.edit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData.AccountOptionViewData

class AccountOptionViewHolder(itemView: View) : BaseViewHolder<AccountOptionViewData>(itemView) {

    private val iconView = itemView.findViewById<ImageView>(R.id.account_option_icon)
    private val titleView = itemView.findViewById<TextView>(R.id.account_option_title)
    var listener: OptionClickListener? = null

    override fun bind(itemViewData: AccountOptionViewData) {
        // Even positions (0, 2, 4, ...) get the bright selector and odd positions the dark one, so
        // neighbouring rows alternate.
        if (adapterPosition % 2 == 0) {
            itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.list_item_bright_background_selector)
        } else {
            itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.list_item_dark_background_selector)
        }

        iconView.setColorFilter(ContextCompat.getColor(itemView.context, R.color.list_item_icon_color))
        iconView.setImageResource(itemViewData.iconResourceId)
        titleView.setText(itemViewData.title)

        // The lambda reads listener when the click happens, not at bind time, so a listener
        // assigned after bind still receives it; while listener is null a click does nothing.
        itemView.setOnClickListener { listener?.onOptionClicked(itemViewData) }
    }

    interface OptionClickListener {
        /** Called when an option is selected. */
        fun onOptionClicked(item: AccountOptionViewData)
    }
}
