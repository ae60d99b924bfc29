/*
 * An exception that wraps an ErrorCode and takes its message from that code.
 */
package app.errors

class EditAccountException(private val errorCode: ErrorCode) : Exception(errorCode.message)
