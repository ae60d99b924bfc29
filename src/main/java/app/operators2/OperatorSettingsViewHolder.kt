/*
 * Binds one operator row in a settings list: it loads the operator logo, switches between a
 * logged-in and a logged-out button set, shows balances and forwards taps to an optional listener.
 * The views are looked up once when the holder is built. Each bind call then sets the visibility,
 * enabled state and alpha of the controls for the current branch, because the holder can be reused
 * for another row. A null operatorDetail counts as logged out. Taps go through the listener field,
 * and while it is null they do nothing.
 */
package app.operators2

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.App
import app.listing.BaseViewHolder
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import app.util2.CurrencyFormatter
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData
import com.squareup.picasso.Picasso

class OperatorSettingsViewHolder(itemView: View) : BaseViewHolder<ItemViewData.OperatorSettingViewData>(itemView) {

    private val logoImage = itemView.findViewById<ImageView>(R.id.operator_settings_image)
    private val userBalanceText = itemView.findViewById<TextView>(R.id.operator_settings_balance_user_currency)
    private val operatorBalanceText =
        itemView.findViewById<TextView>(R.id.operator_settings_balance_operator_currency)

    private val loggedInButtonsContainer =
        itemView.findViewById<View>(R.id.operator_settings_buttons_container_logged_in)
    private val loggedOutButtonsContainer =
        itemView.findViewById<View>(R.id.operator_settings_buttons_container_logged_out)

    private val signUpButton = itemView.findViewById<ImageButton>(R.id.operator_settings_button_sign_up)
    private val logoutButton = itemView.findViewById<ImageButton>(R.id.operator_settings_button_logout)
    private val depositButton = itemView.findViewById<ImageButton>(R.id.operator_settings_button_deposit)
    private val withdrawalButton = itemView.findViewById<ImageButton>(R.id.operator_settings_button_withdrawal)
    private val loginButton = itemView.findViewById<ImageButton>(R.id.operator_settings_button_login)

    private val centerView = itemView.findViewById<View>(R.id.view_center)

    private val bonusText = itemView.findViewById<TextView>(R.id.bonus_message)

    private val signUpContainer = itemView.findViewById<View>(R.id.signup_container)
    private val loginContainer = itemView.findViewById<View>(R.id.login_container)
    private val depositContainer = itemView.findViewById<View>(R.id.deposit_container)
    private val withdrawContainer = itemView.findViewById<View>(R.id.withdraw_container)

    /**
     * Every click lambda reads this property when the tap happens, not at bind time, so a listener
     * set after bind still receives the taps.
     */
    var listener: OperatorSettingsListener? = null

    override fun bind(itemViewData: ItemViewData.OperatorSettingViewData) {
        // alternate row backgrounds
        if (adapterPosition % 2 == 0)
            // Even positions such as 0 and 2 get the bright colour and odd ones get the dark
            // colour; a position of -1 gives -1 % 2 == -1 and so also gets the dark colour.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.list_item_bright_background_color))
        else
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.list_item_dark_background_color))

        // Picasso replaces any earlier request for the same ImageView, so a recycled row does not
        // later receive the logo of the operator it showed before.
        Picasso.get()
            .load(itemViewData.operator.imageUrl)
            .into(logoImage)

        val operatorDetails = itemViewData.operator.operatorDetail
        // The row is logged in only when operatorDetail exists and its loggedIn flag is true; the
        // balance branch below uses the same test.
        if (operatorDetails != null && operatorDetails.loggedIn) {
            loggedOutButtonsContainer.setGone()
            loggedInButtonsContainer.setVisible()

            depositButton.isEnabled = itemViewData.operator.depositEnabled
            // A disabled action stays visible at half opacity, and its disabled button ignores
            // clicks, so its listener callback is not called.
            depositContainer.alpha = if (itemViewData.operator.depositEnabled) 1f else 0.5f

            withdrawalButton.isEnabled = itemViewData.operator.withdrawalEnabled
            withdrawContainer.alpha = if (itemViewData.operator.withdrawalEnabled) 1f else 0.5f

        } else {
            loggedInButtonsContainer.setGone()
            loggedOutButtonsContainer.setVisible()

            // The safe calls treat a null bonus or null text as having no bonus. With showBonus
            // true and empty text, the login slot is shown. Otherwise the bonus message takes the
            // place of centerView and the login container.
            if (itemViewData.showBonus && itemViewData.bonus?.text?.isNotEmpty() == true) {
                bonusText.text = itemViewData.bonus.text
                bonusText.setVisible()
                centerView.setGone()
                loginContainer.setGone()
            } else {
                bonusText.setGone()
                centerView.setVisible()
                loginContainer.setVisible()
            }

            signUpButton.isEnabled = itemViewData.operator.registrationEnabled
            signUpContainer.alpha = if (itemViewData.operator.registrationEnabled) 1f else 0.5f

            // The login button's enabled state and alpha are set even when the bonus has hidden
            // its container, so they are already right when the container shows again.
            loginButton.isEnabled = itemViewData.operator.loginEnabled
            loginContainer.alpha = if (itemViewData.operator.loginEnabled) 1f else 0.5f
        }

        // There are three cases: a present balance is formatted and shown; a null balance while
        // logged in shows a formatted 0.0; a null balance while logged out hides the text.
        if (itemViewData.userBalance != null) {
            userBalanceText.text = App.context().getString(
                R.string.operator_settings_balance,
                CurrencyFormatter.format(
                    itemViewData.userBalance.toDouble()
                )
            )

            userBalanceText.setVisible()
        } else {
            if (itemViewData.operator.operatorDetail?.loggedIn == true) {
                userBalanceText.text = App.context().getString(
                    R.string.operator_settings_balance,
                    CurrencyFormatter.format(0.0)
                )

                userBalanceText.setVisible()
            } else
                userBalanceText.setGone()
        }

        // Both the amount and the currency code must be present. For example, code EUR gives "(EUR
        // " + the formatted amount + ")"; if either is missing, the text is hidden.
        if (itemViewData.operatorBalanceAmount != null && itemViewData.operatorBalanceCurrencyCode != null) {

            operatorBalanceText.text = "(${itemViewData.operatorBalanceCurrencyCode} ${CurrencyFormatter.format(
                itemViewData.operatorBalanceAmount.toDouble()
            )})"

            operatorBalanceText.setVisible()
        } else
            operatorBalanceText.setGone()

        // The listeners are replaced on each bind and capture the current itemViewData, so a tap
        // always reports the data this row was last bound with.
        logoImage.setOnClickListener {
            listener?.onLogoClicked(itemViewData)
        }

        loginButton.setOnClickListener {
            listener?.onLoginClicked(itemViewData)
        }

        signUpButton.setOnClickListener {
            listener?.onSignUpClicked(itemViewData)
        }

        logoutButton.setOnClickListener {
            listener?.onLogoutClicked(itemViewData)
        }

        depositButton.setOnClickListener {
            listener?.onDepositClicked(itemViewData)
        }

        withdrawalButton.setOnClickListener {
            listener?.onWithdrawClicked(itemViewData)
        }

    }

    /**
     * Every callback receives the data of the row whose logo or button was tapped.
     */
    interface OperatorSettingsListener {
        fun onSignUpClicked(itemViewData: ItemViewData.OperatorSettingViewData)

        fun onLogoutClicked(itemViewData: ItemViewData.OperatorSettingViewData)

        fun onLogoClicked(itemViewData: ItemViewData.OperatorSettingViewData)

        fun onDepositClicked(itemViewData: ItemViewData.OperatorSettingViewData)

        fun onWithdrawClicked(itemViewData: ItemViewData.OperatorSettingViewData)

        fun onLoginClicked(itemViewData: ItemViewData.OperatorSettingViewData)
    }

}
