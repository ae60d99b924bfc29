/*
 * Help screen shown in a web view. It uses a HelpPresenter and takes its title from the help
 * string resource. newInstance stores EXTRA_DISPLAY_HOME_AS_UP as true in the arguments before
 * returning the fragment.
 */
package help

import android.os.Bundle
import app.App
import com.daldefen.android.R
import com.daldefen.android.ui.common.WebViewBaseFragment
import com.daldefen.android.ui.help.HelpPresenter
import app.mvp.PlainPresenterBase

class HelpFragment : WebViewBaseFragment<Any, PlainPresenterBase>() {

    override fun createPresenter(): PlainPresenterBase = HelpPresenter()

    override fun getTitle(): String = App.context().getString(R.string.title_help)

    companion object {

        fun newInstance(): HelpFragment {
            val args = Bundle()
            args.putBoolean("EXTRA_DISPLAY_HOME_AS_UP", true)
            val fragment = HelpFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
