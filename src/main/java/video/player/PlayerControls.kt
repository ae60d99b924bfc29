package video.player

import video.listener.PlayerListener

/**
 * Controls for the player.
 */
interface PlayerControls {

    /**
     * Resumes video playback.
     */
    fun play()

    /**
    * Navigate between parts of the video.
    */
    fun seekTo(seconds: Float)

    /**
     * Pauses video playback.
     */
    fun pause()

    /**
     * Loads a video to the player but doesn't immediately start playing it.
     *
     * @param videoId ID of the video.
     * @param startSeconds Position in the video to cue in seconds.
     */
    fun cueVideo(videoId: String, startSeconds: Float)

    fun isStateSupported(listener: PlayerListener): Boolean

    fun isStateAllowed(listener: PlayerListener): Boolean

    /**
     * Loads a video to the player and starts playing it automatically.
     *
     * @param videoId ID of the video.
     * @param startSeconds Position in the video to start play in seconds.
     */
    fun loadVideo(videoId: String, startSeconds: Float)
}
