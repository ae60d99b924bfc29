/*
 * Declares a callable that takes no arguments and returns R.
 */
package app.functional

interface Function0<out R> {
    operator fun invoke(): R
}
