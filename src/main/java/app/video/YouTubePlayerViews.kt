package app.video

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.PlayerUiController

/** The player's UI controller, which reports the player's fullscreen button. */
fun YouTubePlayerView.getPlayerUiController(): PlayerUiController = PlayerUiController(this)
