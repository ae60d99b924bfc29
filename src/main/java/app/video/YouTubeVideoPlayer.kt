/*
 * Plays YouTube embed links through YouTubePlayerView and moves the view between its inline layout
 * and a full-screen dialog. Unlike the HLS player, initPlayer already wires the full-screen button
 * and dialog. prepare only registers a listener that loads the video once the player reports
 * ready. The YouTubePlayer handed to that listener is kept so openFullscreen can pause it; before
 * it arrives, the pause is skipped. openFullscreen switches to landscape and moves the view into
 * the dialog, and closeFullscreen returns it to the root layout in portrait with wrapped height.
 */
package app.video

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.App
import com.daldefen.android.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController
import logging.Logger

class YouTubeVideoPlayer : VideoPlayer {

    /**
     * Root layout of the inflated container; this is the inline home of playerView that
     * closeFullscreen returns it to.
     */
    private lateinit var parent: ViewGroup
    private lateinit var playerView: YouTubePlayerView
    private lateinit var controlView: PlayerUiController
    private lateinit var fullScreenDialog: Dialog
    private lateinit var context: Context
    private lateinit var activity: Activity

    private var fullscreen = false
    /**
     * Null until the listener's onReady runs.
     */
    private var youTubePlayer: YouTubePlayer? = null
    override val isFullscreen: Boolean
        get() {
            synchronized(this) {
                return fullscreen
            }
        }
    override lateinit var container: View

    private fun initFullscreenButton() {
        Logger.debug("initFullScreenButton")
        // The toggle reads fullscreen, so the same button opens and closes the dialog.
        controlView.setFullScreenButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!fullscreen) {
                    openFullscreen()
                } else {
                    closeFullscreen()
                }
            }
        })
    }

    private fun initFullscreenDialog() {
        Logger.debug("initFullscreenDialog")
        // Back closes full screen through closeFullscreen, which also restores the inline view and
        // portrait orientation.
        fullScreenDialog = object : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            override fun onBackPressed() {
                if (fullscreen) {
                    closeFullscreen()
                }
            }
        }
    }

    private fun setScreenOrientation(orientation: Int) {
        Logger.debug("setScreenOrientation")
        synchronized(this) {
            activity.setRequestedOrientation(orientation)
        }
    }

    override fun release() {
        playerView.release()
    }

    override fun play() {

    }

    @SuppressLint("InflateParams")
    override fun initPlayer(context: Context, activity: Activity) {
        Logger.debug("init player")
        this.context = context
        this.activity = activity

        val inflater = App.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        container = inflater.inflate(R.layout.youtube_player_layout, null)

        playerView = container.findViewById(R.id.youtube_player_view)
        controlView = playerView.getPlayerUiController()

        parent = container.findViewById(R.id.youtube_layout_root)

        initFullscreenButton()
        initFullscreenDialog()
    }

    override fun goToForeground() {
    }

    override fun openFullscreen() {
        Logger.debug("openFullscreen")
        synchronized(this) {
            setScreenOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            // Detach first, since a View can have only one parent when it is added to the dialog.
            parent.removeView(playerView)

            fullScreenDialog.addContentView(playerView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            fullScreenDialog.show()

            youTubePlayer?.pause()
            fullscreen = true
        }
    }

    override fun goToBackground() {
        Logger.debug("goToBackground")
        // Goes straight to release, so the player view is released rather than paused.
        release()
    }

    override fun closeFullscreen() {
        Logger.debug("closeFullscreen")
        synchronized(this) {
            setScreenOrientation(SCREEN_ORIENTATION_PORTRAIT)
            // The current parent is the dialog's content container, not parent.
            val currentParent = playerView.parent as ViewGroup
            currentParent.removeView(playerView)
            parent.addView(playerView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            fullscreen = false

            fullScreenDialog.dismiss()
        }
    }

    override fun prepare(videoLink: String) {
        // Strips the embed prefix, so that prefix followed by abc123 gives abc123. Any query after
        // the id stays part of it.
        val videoId = videoLink.replace("https://www.youtube.com/embed/", "")

        // Each call adds another listener. The video starts loading at time 0 only when the player
        // reports ready.
        playerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                this@YouTubeVideoPlayer.youTubePlayer = youTubePlayer
                youTubePlayer.loadVideo(videoId, 0f)
            }
        })
    }

    companion object {
        fun create(): YouTubeVideoPlayer{
            return YouTubeVideoPlayer()
        }
    }
}
