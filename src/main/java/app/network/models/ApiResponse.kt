package app.network.models

/** An operator script's reply (read by app/network/parsers): success, data, error, status code and the script's log. */
data class ApiResponse<T>(
    val success: Boolean,
    val data: T?,
    val error: ApiError?,
    val code: Int?,
    val log: String
) {
    val isSuccess get() = success
    val statusCode get() = code
}
