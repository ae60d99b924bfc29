/*
 * Common contract for the inline video players, with a factory that picks one by substring of the
 * link: HLS, YouTube embed, or WebView for anything else.
 */
package app.video

import android.app.Activity
import android.content.Context
import android.view.View

interface VideoPlayer {

    fun release()
    fun play()
    fun initPlayer(context: Context, activity: Activity)
    fun goToForeground()
    fun openFullscreen()
    fun goToBackground()
    fun closeFullscreen()
    fun prepare(videoLink: String)
    val container: View
    val isFullscreen: Boolean

    companion object VideoPlayerFactory {
        fun create(videoLink: String): VideoPlayer {
            // Checked first, so a link that also starts with the embed prefix still gets the HLS
            // player.
            if (videoLink.contains(".m3u8")) {
                return HlsVideoPlayer()
            }

            if (videoLink.contains("https://www.youtube.com/embed/")) {
                return YouTubeVideoPlayer.create()
            }

            return WebViewVideoPlayer()
        }
    }
}
