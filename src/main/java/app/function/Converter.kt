package app.function

import app.functional.Function1

interface Converter<IN, OUT> : Source<OUT>, Function1<IN, OUT> {
    val factory: ConverterFactory<IN, OUT>

    /**
     * Returns the [OUT] value for the given [input].
     */
    operator fun get(input: IN): OUT

    interface ConverterFactory<IN, OUT> : BaseSource<OUT>, Function1<IN, OUT>
}
