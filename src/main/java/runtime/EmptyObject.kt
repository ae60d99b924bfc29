package runtime

/** Stateless singleton without members. */
@Suppress("unused")
object EmptyObject
