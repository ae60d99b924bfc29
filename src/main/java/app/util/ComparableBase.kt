/*
 * Empty open subclass that adds nothing to NullSafeCompare.
 */
package app.util

open class ComparableBase : NullSafeCompare()
