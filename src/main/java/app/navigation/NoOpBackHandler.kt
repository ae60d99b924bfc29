/*
 * Empty HandlerBase subclass with no members or behaviour.
 */
package app.navigation

internal class NoOpBackHandler : HandlerBase() {
}
