/*
 * Plays web video in a WebView that has script, DOM storage and autoplay enabled, and shows a
 * page's fullscreen video on top of the hosting activity. Construction applies the settings and
 * installs two clients: one starts the first video element each time a page finishes loading, and
 * the other handles fullscreen requests. Entering fullscreen saves the window's system UI flags
 * and the requested orientation, adds the supplied view over the decor view, and forces sensor
 * landscape with immersive flags. Leaving fullscreen undoes each of these steps and notifies the
 * saved callback. The context is cast to Activity throughout, so the view must be created with an
 * activity context.
 */
package com.daldefen.android.ui.match

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

class FullScreenVideoWebView(context: Context, attributeSet: AttributeSet) : WebView(context, attributeSet) {

    // webview setup

    init {
        // Runs during construction, so the settings and both clients are in place before the owner
        // calls loadUrl.
        initSettings(context)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings(context: Context) {
        settings.javaScriptEnabled = true

        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        // Lets the injected play() call start the video without a tap; if a gesture were required,
        // the script in onPageFinished would not start playback.
        settings.mediaPlaybackRequiresUserGesture = false

        webViewClient = object : WebViewClient() {
            // The script targets only the first video element in the document, and it runs again
            // after every page load.
            override fun onPageFinished(view: WebView, url: String) {
                // commencez la lecture dès que vous avez chargé une page ...
                loadUrl("javascript:(function() { " +
                        "document.getElementsByTagName('video')[0].play(); })()")
            }
        }

        webChromeClient = FullScreenChromeClient(context)
    }

    // fullscreen support

    inner class FullScreenChromeClient(private val context: Context) : WebChromeClient()  //inner class to access this.resources
    {
        private var customView: View? = null
        private var customViewCallback: CustomViewCallback? = null
        private var savedSystemUiVisibility: Int = 0
        /**
         * Starts as the configuration orientation, but onShowCustomView overwrites it with the
         * activity's requested orientation before onHideCustomView restores it.
         */
        private var savedOrientation: Int = resources.configuration.orientation

        /**
         * A poster is decoded only while a custom view is showing; otherwise this returns null.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            // poster drawable resource id
            return if (customView == null) null else BitmapFactory.decodeResource(context.resources, 2130837573)
        }

        /**
         * Undoes onShowCustomView: removes the overlay, restores the saved UI flags and
         * orientation, then notifies the WebView through the saved callback. This requires a prior
         * onShowCustomView, because the callback is dereferenced with !!.
         */
        override fun onHideCustomView() {
            (context as Activity).window.decorView.let { mainLayout ->
                (mainLayout as FrameLayout).removeView(customView)
            }
            customView = null
            (context as Activity).window.decorView.let { mainLayout ->
                mainLayout.setSystemUiVisibility(savedSystemUiVisibility)
            }
            (context as Activity).requestedOrientation = savedOrientation
            customViewCallback!!.onCustomViewHidden()
            customViewCallback = null
        }

        @SuppressLint("SourceLockedOrientationActivity")
        override fun onShowCustomView(paramView: View, paramCustomViewCallback: CustomViewCallback) {
            // If a view is already showing, a second request hides the current view instead of
            // replacing it, and the new view is not shown.
            if (customView != null) {
                onHideCustomView()
                return
            }
            customView = paramView
            (context as Activity).window.decorView.let { mainLayout ->


                savedSystemUiVisibility = mainLayout.systemUiVisibility
            }

            // Saved before landscape is forced, so onHideCustomView can put back the activity's
            // previous choice.
            savedOrientation = (context as Activity).requestedOrientation
            (context as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            customViewCallback = paramCustomViewCallback

            // Fills the area around the video with black, since the view covers the whole decor
            // view.
            customView!!.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black))

            (context as Activity).window.decorView.let { mainLayout ->


                (mainLayout as FrameLayout).addView(customView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
            }
            (context as Activity).window.decorView.let { mainLayout ->
                mainLayout.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
    }
}
