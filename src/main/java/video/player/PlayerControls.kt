package video.player

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener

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

    fun isStateSupported(listener: YouTubePlayerListener): Boolean

    fun isStateAllowed(listener: YouTubePlayerListener): Boolean

    /**
     * Loads a video to the player and starts playing it automatically.
     *
     * @param videoId ID of the video.
     * @param startSeconds Position in the video to start play in seconds.
     */
    fun loadVideo(videoId: String, startSeconds: Float)
}
