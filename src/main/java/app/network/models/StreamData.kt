package app.network.models

/** Link of a match's stream (an HLS link or a saved playlist's URI). */
data class StreamData(val link: String)
