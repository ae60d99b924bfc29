/*
 * Shows an About page in the shared web-view fragment, using a TermsPresenter pointed at the
 * current brand's website and the About string as title.
 */
package ui.about

import android.os.Bundle
import app.App
import app.brand
import app.mvp.PlainPresenterBase
import com.daldefen.android.R
import com.daldefen.android.WalletType
import com.daldefen.android.ui.common.WebViewBaseFragment
import com.daldefen.android.ui.terms.TermsPresenter

class AboutFragment : WebViewBaseFragment<Any, PlainPresenterBase>() {
    companion object FACTORY {
        /**
         * Builds the fragment with EXTRA_DISPLAY_HOME_AS_UP set to true in its arguments.
         */
        fun newInstance(): AboutFragment {
            val args = Bundle()
            args.putBoolean("EXTRA_DISPLAY_HOME_AS_UP", true)

            val fragment = AboutFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override fun createPresenter(): PlainPresenterBase = TermsPresenter(websiteUrl())

    override fun getTitle(): String = App.context().getString(R.string.title_about)

    /**
     * This when has no else branch, so any new WalletType value needs a matching address here.
     */
    private fun websiteUrl() = when (brand) {
        WalletType.DALDEFEN -> "http://brand-one.example"
        WalletType.BET_WALLET -> "http://www.brand-two.example/"
    }
}
