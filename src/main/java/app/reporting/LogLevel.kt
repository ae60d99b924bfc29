package app.reporting

/** Level of a log sent to the backend (log.secure.LogSender). */
enum class LogLevel {
    ERROR
}
