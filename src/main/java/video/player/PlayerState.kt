package video.player

/**
 * Indicates the player's current state.
 */
enum class PlayerState {

    UNKNOWN,

    /**
     * Indicates the player is not currently playing a video.
     */
    UNSTARTED,

    /**
     * Indicates the video has ended.
     */
    ENDED,

    /**
     * Indicates the player is currently playing a video.
     */
    PLAYING,

    /**
     * Indicates the video is paused.
     */
    PAUSED,

    /**
     * Indicates the player is buffering.
     */
    BUFFERING,

    /**
     * Indicates a video is cued, or ready, to play.
     */
    VIDEO_CUED
}
