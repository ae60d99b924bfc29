/*
 * Immutable username and password pair that operator sign-in emits, compared by value as a data
 * class.
 */
package app.operators

data class Credentials(val username: String, val password: String) {
    override fun toString(): String = "RegisterResult(username=$username, password=$password)"
}
