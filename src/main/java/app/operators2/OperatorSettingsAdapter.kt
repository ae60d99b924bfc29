/*
 * Adds an operator-setting row to BaseAdapter, creating its view holder and forwarding that row's
 * button clicks to a Callback supplied by the owner. Rows of any other type are created and bound
 * by BaseAdapter.
 */
package app.operators2

import android.content.Context
import android.view.ViewGroup
import app.listing.BaseAdapter
import app.listing.BaseViewHolder
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.daldefen.android.ui.common.ItemViewData.OperatorSettingViewData

class OperatorSettingsAdapter(context: Context, val callback: OperatorSettingsAdapter.Callback)
    : BaseAdapter(context) {

    interface Callback {
        fun onItemClick(item: OperatorSettingViewData)

        fun onItemLongClick(item: OperatorSettingViewData)

        fun onItemDelete(item: OperatorSettingViewData)

        fun onItemEdit(item: OperatorSettingViewData)

        fun onItemMove(item: OperatorSettingViewData)

        fun onItemSwipe(item: OperatorSettingViewData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            // view type of an operator setting row
            ItemViewData.VIEW_TYPE_OPERATOR -> OperatorSettingsViewHolder(layoutInflater.inflate(R.layout.operator_setting_item, parent, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        if (holder is OperatorSettingsViewHolder) {
            // The cast relies on the item behind every OperatorSettingsViewHolder being an
            // OperatorSettingViewData.
            holder.bind(items[position] as OperatorSettingViewData)
            // A fresh listener is attached on every bind. Each row action calls a callback method
            // with a different name: sign-up calls onItemClick, logout calls onItemLongClick, logo
            // calls onItemDelete, deposit calls onItemEdit, withdraw calls onItemMove and login
            // calls onItemSwipe.
            holder.listener = object : OperatorSettingsViewHolder.OperatorSettingsListener {
                override fun onSignUpClicked(item: OperatorSettingViewData) {
                    callback.onItemClick(item)
                }

                override fun onLogoutClicked(item: OperatorSettingViewData) {
                    callback.onItemLongClick(item)
                }

                override fun onLogoClicked(item: OperatorSettingViewData) {
                    callback.onItemDelete(item)
                }

                override fun onDepositClicked(item: OperatorSettingViewData) {
                    callback.onItemEdit(item)
                }

                override fun onWithdrawClicked(item: OperatorSettingViewData) {
                    callback.onItemMove(item)
                }

                override fun onLoginClicked(item: OperatorSettingViewData) {
                    callback.onItemSwipe(item)
                }

            }
        } else {
            super.onBindViewHolder(holder, position)
        }
    }
}
