/*
 * The contract for error types that supply a readable message, such as EditAccountErrorType.
 */
package app.errors

interface ErrorCode {
    val message: String
}
