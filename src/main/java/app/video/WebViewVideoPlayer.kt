/*
 * Plays a video link by loading it into a WebView, and toggles full screen through script calls on
 * the page's first video element. initPlayer only stores the context, which prepare needs to
 * inflate the layout and create the web view. container and the other methods therefore depend on
 * prepare having run. play loads the link on the first call and resumes the web view afterwards.
 */
package app.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.daldefen.android.R
import com.daldefen.android.ui.match.FullScreenVideoWebView
import logging.Logger

class WebViewVideoPlayer : VideoPlayer {

    private lateinit var videoWebView: FullScreenVideoWebView
    private lateinit var view: View
    private var fullscreen = false
    /**
     * Link from prepare with &amp; unescaped. release clears it, after which play does nothing
     * until prepare runs again.
     */
    private var videoUrl: String? = null
    /**
     * True once play has loaded videoUrl; it decides between loading and resuming.
     */
    private var loaded = false
    private lateinit var context: Context

    override val isFullscreen: Boolean
        get() {
            synchronized(this) {
                return fullscreen
            }
        }

    override val container: View
        get() {
            Logger.debug("getPlayerView")
            return view
        }


    override fun release() {
        Logger.debug("release")
        videoUrl = null
        loaded = false
        videoWebView.loadUrl("")
    }

    override fun play() {
        Logger.debug("play")
        if (loaded) {
            videoWebView.onResume()
        } else {
            val url = videoUrl
            if (url != null) {
                videoWebView.loadUrl(url)
                loaded = true
            }
        }
    }

    override fun initPlayer(context: Context, activity: Activity) {
        this.context = context
    }



    override fun goToForeground() {
        Logger.debug("goToForeground")
        // Resume only a loaded, visible player, so a hidden one stays paused.
        if (view.visibility == View.VISIBLE && loaded) {
            videoWebView.onResume()
        }
    }

    override fun openFullscreen() {
        synchronized(this) {
            videoWebView.loadUrl("javascript:(function() { " +
                    "document.getElementsByTagName('video')[0].webkitRequestFullscreen() " +
                    "})()")
            // Set as soon as the script is sent; the page's result is not checked.
            fullscreen = true
        }
    }

    override fun goToBackground() {
        Logger.debug("goToBackground")
        videoWebView.onPause()
    }

    override fun closeFullscreen() {
        synchronized(this) {
            videoWebView.loadUrl("javascript:(function() { " +
                    "document.getElementsByTagName('video')[0].webkitExitFullscreen() " +
                    "})()")
            fullscreen = false
        }
    }

    @SuppressLint("InflateParams")
    override fun prepare(videoLink: String) {
        Logger.debug("prepare")
        // Turns HTML-escaped ampersands into plain ones, so a?x=1&amp;y=2 becomes a?x=1&y=2.
        videoUrl = videoLink.replace("&amp;", "&")
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.webview_layout, null)
        videoWebView = view.findViewById(R.id.video_web_view)

        loaded = false
    }
}
