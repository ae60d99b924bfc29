/*
 * Plays HLS streams with ExoPlayer and moves the player view between its inline layout and a
 * full-screen dialog. initPlayer inflates the layout and finds the views. prepare builds the
 * player for a link and wires the full-screen button and dialog, and play starts playback.
 * openFullscreen detaches playerView into the dialog in landscape, remembering its parent and
 * height, and closeFullscreen reverses this in portrait. goToBackground stops and releases the
 * player, so the next prepare builds a new one.
 */
package app.video

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.App
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.daldefen.android.R
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import logging.Logger

class HlsVideoPlayer : VideoPlayer {

    private lateinit var playerView: PlayerView
    private lateinit var controlView: CoordinatorLayout
    private lateinit var fullScreenIcon: ImageView
    private lateinit var fullScreenDialog: Dialog
    private lateinit var context: Context
    private lateinit var activity: Activity

    private var fullscreen = false
    /**
     * Layout height of playerView saved by openFullscreen; closeFullscreen treats 0 as wrap
     * content.
     */
    private var playerHeight = 0
    /**
     * Layout that playerView was in before going full screen; closeFullscreen puts it back there.
     */
    private var originalParent: ViewGroup? = null
    /**
     * Null until prepare builds it and null again after release, which is what lets prepare build
     * a fresh player.
     */
    private var exoPlayer: ExoPlayer? = null
    override val isFullscreen: Boolean
        get() = fullscreen
    override lateinit var container: View
    /**
     * Called from prepare. The click handler branches on the fullscreen flag, so one button both
     * opens and closes the dialog.
     */
    private fun initFullscreenButton() {
        Logger.debug("initFullScreenButton")
        val fullScreenButton = controlView.findViewById<RelativeLayout>(R.id.exo_fullscreen_button)
        fullScreenButton.setOnClickListener(object : View.OnClickListener {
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
        // Back closes full screen instead of only dismissing the dialog, so the view returns to
        // its original parent and the orientation is reset.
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
        Logger.debug("release")
        exoPlayer?.release()
        exoPlayer = null
    }

    override fun play() {
        Logger.debug("play")
        exoPlayer?.setPlayWhenReady(true)
    }

    @SuppressLint("InflateParams")
    override fun initPlayer(context: Context, activity: Activity) {
        Logger.debug("init player")
        this.context = context
        this.activity = activity
        val inflater = App.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        container = inflater.inflate(R.layout.exoplayer_layout, null)

        playerView = container.findViewById(R.id.exoplayer_view)
        controlView = playerView.findViewById(R.id.custom_controller)
        fullScreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon)

        // Clears any earlier player so the next prepare builds a new one for its link.
        release()
    }

    override fun goToForeground() {
        Logger.debug("goToForeground")
    }

    override fun openFullscreen() {
        Logger.debug("openFullscreen")
        synchronized(this) {
            // Saved before detaching. A negative constant such as MATCH_PARENT is saved as is and
            // restored unchanged.
            playerHeight = playerView.getLayoutParams().height
            setScreenOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            val parent = playerView.parent as ViewGroup
            // The view must leave its parent before addContentView, since a View can have only one
            // parent.
            parent.removeView(playerView)

            originalParent = parent

            fullScreenDialog.addContentView(playerView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            fullScreenIcon.setImageDrawable(ContextCompat.getDrawable(playerView.context, R.drawable.ic_arrow_collapse))
            fullscreen = true

            // fullScreenDialog is only set in prepare, so this method must not run before prepare.
            fullScreenDialog.show()
        }
    }

    override fun goToBackground() {
        Logger.debug("goToBackground")
        // Skipped when no player exists, for example before prepare or after an earlier background
        // call.
        if (exoPlayer != null) {
            playerView.onPause()
            exoPlayer?.stop()
            release()
        }
    }

    override fun closeFullscreen() {
        Logger.debug("closeFullscreen")
        synchronized(this) {
            setScreenOrientation(SCREEN_ORIENTATION_PORTRAIT)
            // Here the parent is the container the dialog added the view to, not originalParent.
            val parent = playerView.parent as ViewGroup
            parent.removeView(playerView)
            // Restore the height saved when going fullscreen, or wrap the content if none was set
            val height = when (playerHeight) {
                0 -> ViewGroup.LayoutParams.WRAP_CONTENT
                else -> playerHeight
            }
            originalParent?.addView(playerView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height))


            fullscreen = false

            fullScreenDialog.dismiss()
            fullScreenIcon.setImageDrawable(ContextCompat.getDrawable(playerView.context, R.drawable.ic_arrow_expand))
        }
    }

    override fun prepare(videoLink: String) {
        Logger.debug("init prepare: $videoLink")
        // An existing player is reused and the new link is ignored; a new link only takes effect
        // after release.
        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Builder(context).build()
            val playerId = Util.getUserAgent(context, "sportsapp")
            val dataSourceFactory = DefaultDataSourceFactory(context, playerId)
            val source = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(videoLink)))
            exoPlayer?.setMediaSource(source)
            exoPlayer?.prepare()
        }

        playerView.setPlayer(exoPlayer)
        initFullscreenButton()
        // Rebuilt on each prepare, replacing any earlier dialog object.
        initFullscreenDialog()
    }
}
