package video.player

/**
 * Indicates the quality of the playback.
 */
@Suppress("KDocMissingDocumentation")
enum class VideoQuality {

    /**
     * Unknown playback quality.
     */
    UNKNOWN,
    SMALL,
    MEDIUM,
    LARGE,
    HD720,
    HD1080,

    /**
     * Resolution higher than 1080p.
     */
    HIGH_RES,
    DEFAULT
}
