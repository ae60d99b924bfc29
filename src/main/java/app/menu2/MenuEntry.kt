/*
 * The side drawer's menu entries, each with its label and icon.
 */
package app.menu2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.daldefen.android.R

enum class MenuEntry(@StringRes val title: Int, @DrawableRes val icon: Int) {
    SEARCH(R.string.menu_search, R.drawable.ic_menu_search),
    ABOUT(R.string.menu_about, R.drawable.ic_about),
    HELP(R.string.menu_help, R.drawable.ic_menu_help),
    RESPONSIBLE_GAMBLING(R.string.menu_responsible_gambling, R.drawable.ic_terms),
    LOGIN(R.string.menu_login, R.drawable.ic_menu_login),
    ACCOUNT(R.string.menu_account, R.drawable.ic_account_form),
    INVITE(R.string.menu_invite, R.drawable.ic_menu_invite),
    SETTINGS(R.string.menu_settings, R.drawable.ic_settings),
    START(R.string.menu_start, R.drawable.ic_menu_start)
}
