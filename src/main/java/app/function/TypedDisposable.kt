package app.function

/**
 * Typed variant of [UntypedDisposable].
 */
interface TypedDisposable<T> : UntypedDisposable
