/*
 * Extends BaseView with calls to close the screen, show a web item or link, and dismiss a dialog.
 */
package app.mvp

import app.betting.PropertiesWebView

interface NavigationView2 : BaseView {

    fun finishScreen()

    fun showItem(item: PropertiesWebView)

    fun showLink(link: String)

    fun dismissDialog()

}
