/*
 * Feeds account option rows to a list. VIEW_TYPE_ACCOUNT_OPTION inflates an
 * AccountOptionViewHolder, and every other view type is created and bound by the base adapter.
 * Binding fills the holder first and then assigns its click listener, which forwards the clicked
 * item to the callback passed to the constructor as onOptionSelected.
 */
package account.edit

import android.content.Context
import android.view.ViewGroup
import app.listing.BaseAdapter
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.common.ItemViewData.AccountOptionViewData

class AccountOptionsAdapter(context: Context, val callback: OptionListener) : BaseAdapter(context) {

    // View type 4 marks an account option row.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return if (viewType == ItemViewData.VIEW_TYPE_ACCOUNT_OPTION) AccountOptionViewHolder(
            layoutInflater.inflate(
                R.layout.account_option_item, parent, false
            )
        ) else super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        if (holder is AccountOptionViewHolder) {
            // Any position bound to this holder type must hold an AccountOptionViewData; another
            // item type there makes this cast throw ClassCastException.
            val itemViewData: AccountOptionViewData = items[position] as AccountOptionViewData
            holder.bind(itemViewData)

            // A fresh listener is assigned on every bind, replacing the one left from the holder's
            // previous item, so recycled rows never report a stale item.
            holder.listener = object : AccountOptionViewHolder.OptionClickListener {
                override fun onOptionClicked(item: AccountOptionViewData) {
                    callback.onOptionSelected(item)
                }
            }
        } else {
            // Holders that are not option rows get the base adapter's default binding.
            super.bindDefaultViewHolder(holder, position)
        }
    }

    interface OptionListener {
        /** Called when an option is selected. */
        fun onOptionSelected(item: AccountOptionViewData)
    }
}
