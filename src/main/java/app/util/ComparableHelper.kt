/*
 * Adds nothing to ComparableBase, and any comparing goes through NullSafeCompare.compareNullable.
 */
package app.util

open class ComparableHelper : ComparableBase()
