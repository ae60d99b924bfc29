// Stand-in for the YouTube player's built-in UI controller, which the served player core (12.x) no
// longer carries. It does the real work with the member called: the player's own fullscreen button
// (reported through the 12.x FullscreenListener) reaches the click listener set here.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui

import android.view.View
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class PlayerUiController(private val playerView: YouTubePlayerView) {

    fun setFullScreenButtonClickListener(listener: View.OnClickListener) {
        playerView.addFullscreenListener(object : FullscreenListener {
            override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) {
                listener.onClick(playerView)
            }

            override fun onExitFullscreen() {
                listener.onClick(playerView)
            }
        })
    }
}
