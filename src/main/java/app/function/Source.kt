/*
 * Marker subtype of BaseSource that adds no members of its own.
 */
package app.function

interface Source<T> : BaseSource<T>
