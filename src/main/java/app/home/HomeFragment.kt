package app.home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import app.calendar.CalendarDay
import app.calendar.CalendarMatchesSource
import app.listing.GroupBaseFragment
import app.mvp.FilterView
import app.mvp.ItemsPresenterView
import app.App
import notification.DeepLink
import logging.Logger
import com.daldefen.android.R
import com.daldefen.android.ui.home.HomePresenter

class HomeFragment : GroupBaseFragment<ItemsPresenterView, FilterView>(), ItemsPresenterView {

    private lateinit var headerWebView: WebView
    /**
     * Decides whether the next onPageFinished fades the header in or shows the logo. It is reset
     * to true in onViewCreated and onResume.
     */
    private var isFirstLoad = true
    /**
     * Stays null when the host does not implement DeepLinkListener, and deep links are then
     * dropped.
     */
    private var listener: DeepLinkListener? = null
    private lateinit var logo: ImageView
    /**
     * Stays 0 until onViewCreated reads the platform's long animation time.
     */
    private var animationDuration: Int = 0

    /**
     * Only starts the load; the visible result comes from the WebViewClient callbacks.
     */
    override fun showItemTitle(url: String) {
        headerWebView.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        isFirstLoad = true
        // The filter is switched off when consumeItemClicked returns true.
        presenter?.setFilterActive(!consumeItemClicked())
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isFirstLoad = true
        headerWebView = view.findViewById(R.id.home_header_web_view)
        animationDuration = resources.getInteger(android.R.integer.config_longAnimTime)

        logo = view.findViewById(R.id.daldefen_logo) as ImageView

        // Starts transparent so that the first fade-in runs from 0 to 1.
        headerWebView.alpha = 0f
        headerWebView.settings.javaScriptEnabled = true
        headerWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
               super.onPageFinished(view, url)

                if (isFirstLoad) {
                    animateToHeaderWeb()
                } else {
                    showLogo()
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                // Only an error for the page currently shown counts. Failures of sub-resources
                // such as images leave the flag alone.
                if (request != null && view != null && view.url == request.url.toString()) {
                    Logger.log("reguested webview url ${view.url} returned status code ${errorResponse?.statusCode}")
                    // Makes the next onPageFinished show the logo instead of the broken page.
                    isFirstLoad = false
                    view.stopLoading()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null url gives null here, which is not true, so the WebView loads it normally.
                if (url?.startsWith("exampleapp://") == true) {
                    val deepLink = DeepLink.parse(url)
                    // A link that fails to parse is still consumed by returning true, so the
                    // WebView never navigates to it.
                    deepLink?.let { listener?.onDeepLink(it) }

                    return true
                }

                return false
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLayoutResId(): Int? {
        return R.layout.home_fragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a host without the interface yields null instead of throwing.
        listener = context as? DeepLinkListener
    }

    override fun createPresenter(): FilterView {
        return HomePresenter(CalendarDay(0), CalendarMatchesSource(), App.sportsManager.selectedSportIds)
    }

    override fun getTitle(): String {
        return ""
    }

    private fun animateToHeaderWeb() {
        headerWebView.alpha = 0f
        headerWebView.visibility = View.VISIBLE
        // Clearing the listener removes any one left on this view's reused animator.
        headerWebView.animate()
                .alpha(1f)
                .setDuration(animationDuration.toLong())
                .setListener(null)

        // The logo is set to GONE only when its fade ends, so it stays visible while it fades.
        logo.animate()
                .alpha(0f)
                .setDuration(animationDuration.toLong())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        logo.visibility = View.GONE
                    }
                })

    }

    /**
     * Sets the final state at once, with no animation.
     */
    private fun showLogo() {
        headerWebView.alpha = 0F
        headerWebView.visibility = View.GONE
        logo.alpha = 1F
        logo.visibility = View.VISIBLE
    }

    companion object HomeFragmentFactory {
        fun create(): HomeFragment {
            val bundle = Bundle()
            // Arguments survive fragment recreation, so the flag keeps its false value.
            bundle.putBoolean("EXTRA_DISPLAY_HOME_AS_UP", false)
            val fragment = HomeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    interface DeepLinkListener{

        fun onDeepLink(deepLink: DeepLink)

    }

}
