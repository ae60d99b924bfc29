/*
 * Empty sealed root; subclasses such as NoOpBackHandler must share its package and module.
 */
package app.navigation

sealed class HandlerBase
