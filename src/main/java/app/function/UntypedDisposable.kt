package app.function

/**
 * Base of [TypedDisposable], without its value type.
 */
interface UntypedDisposable
