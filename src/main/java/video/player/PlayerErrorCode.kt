package video.player

/**
 * Indicates the reason why the player's state changed to Error.
 */
enum class PlayerErrorCode {

    UNKNOWN,

    /**
     * The request contained an invalid parameter value.
     */
    INVALID_PARAMETER_IN_REQUEST,

    HTML_5_PLAYER,

    /**
     * The video requested was not found.
     */
    VIDEO_NOT_FOUND,

    /**
     * The requested video may not be played in embedded players.
     */
    VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER;
}
