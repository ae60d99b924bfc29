/*
 * Declares callbacks for map gestures and selection. Each one receives the PlayerControls it
 * concerns, and most also get a value typed from the video player package.
 */
package listeners

import video.player.PlaybackRate
import video.player.PlayerControls
import video.player.PlayerErrorCode
import video.player.PlayerState
import video.player.VideoQuality

interface MapEventListener {
    /**
     * None of the ten callbacks has a default body, so an implementation must provide all of them.
     */
    fun onZoomStarted(controls: PlayerControls, zoom: Float)
    fun onLabelChanged(controls: PlayerControls, label: String)
    fun onSelected(controls: PlayerControls)
    fun onDeselected(controls: PlayerControls)
    fun onShapeChanged(controls: PlayerControls, errorCode: PlayerErrorCode)
    fun onOverlayAdded(controls: PlayerControls, quality: VideoQuality)
    fun onOverlayRemoved(controls: PlayerControls, rate: PlaybackRate)
    fun onRotated(controls: PlayerControls, angle: Float)
    fun onTilted(controls: PlayerControls, angle: Float)
    fun onStyleChanged(controls: PlayerControls, state: PlayerState)
}
