package app.network.models

/** The error of an operator script's reply: its message and the script function and error type. */
data class ApiError(val message: String, val function: String?, val type: String?)
