/*
 * Shows an operator page in a web view. newInstance stores a PropertiesWebView in the fragment
 * arguments, createPresenter reads it back to build an OperatorWebViewPresenter, and getTitle
 * takes the title from the same argument.
 */
package app.operators2

import android.os.Bundle
import app.betting.PropertiesWebView
import app.mvp.StatisticsPresenterView
import com.daldefen.android.ui.common.WebViewBaseFragment
import com.daldefen.android.ui.operators.OperatorWebViewPresenter

class OperatorWebViewFragment : WebViewBaseFragment<Any, StatisticsPresenterView>() {

    override fun createPresenter(): StatisticsPresenterView {

        // A fragment built without newInstance has no such argument, so creating the presenter
        // throws; getTitle instead falls back to an empty string.
        val arguments = arguments ?: throw Exception("Missing arguments")

        val propertiesWebView = arguments.getParcelable<PropertiesWebView>("EXTRA_OPERATOR_WEBVIEW")
            ?: throw Exception("Missing arguments")

        return OperatorWebViewPresenter(propertiesWebView)
    }

    override fun getTitle() =
        arguments?.getParcelable<PropertiesWebView>("EXTRA_OPERATOR_WEBVIEW")?.title ?: ""

    companion object {
        fun newInstance(
            propertiesWebView: PropertiesWebView
        ): OperatorWebViewFragment {
            return OperatorWebViewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("EXTRA_OPERATOR_WEBVIEW", propertiesWebView)
                }
            }
        }
    }
}
