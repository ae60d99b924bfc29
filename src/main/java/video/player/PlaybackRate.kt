package video.player

/**
 * Indicates the rate of playback.
 */
enum class PlaybackRate {

    /**
     * Playback rate unknown or unset.
     */
    UNKNOWN,

    /**
     * Playback rate of 0.25: The video plays at a quarter of normal speed.
     */
    RATE_0_25,

    /**
     * Playback rate of 0.5: The video plays at half of normal speed.
     */
    RATE_0_5,

    /**
     * Playback rate of 1: The video plays at normal speed.
     */
    RATE_1,

    /**
     * Playback rate of 1.5: The video plays at 1.5x normal speed.
     */
    RATE_1_5,

    /**
     * Playback rate of 2: The video plays at twice the normal speed.
     */
    RATE_2
}
