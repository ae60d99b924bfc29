package app.function

/**
 * Base of [Source] and [Converter.ConverterFactory]: something that yields [T] values.
 */
interface BaseSource<T>
