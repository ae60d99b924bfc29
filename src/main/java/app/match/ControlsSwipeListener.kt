/*
 * Turns swipe state changes from the base SwipeListener into fullscreen toggles for the match
 * video player, and acts only while the fragment's player container is visible.
 */
package app.match

import android.content.Context
import android.view.View
import app.listing.SwipeListener

class ControlsSwipeListener(context: Context, swipeContext: Context, private val fragment: MatchDetailsFragment) :
    SwipeListener(swipeContext) {

    override fun onStateChanged(state: Int) {
        // Ignores every swipe while the container is hidden or invisible, so swipes elsewhere on
        // the screen leave the player alone.
        if (fragment.videoPlayerContainer.visibility != View.VISIBLE) {
            return
        }
        // State 2 opens the player in fullscreen, state 1 closes it
        if (state == 2) {
            // A null player makes this comparison false, so nothing opens.
            if (fragment.videoPlayer?.isFullscreen == false) {
                fragment.videoPlayer?.openFullscreen()
                return
            }
        }
        if (state == 1
            && fragment.videoPlayer?.isFullscreen == true
        ) {
            fragment.videoPlayer?.closeFullscreen()
            return
        }
    }
}
