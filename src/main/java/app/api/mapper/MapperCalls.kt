package app.api.mapper

import io.reactivex.functions.Function

// RemoteDataSource calls its mapper and extractor objects by what they do.

fun <T, R> Function<T, R>.map(value: T): R = apply(value)

fun <T, R> Function<T, R>.extract(value: T): R = apply(value)

fun <T, R> Function<T, R>.sort(value: T): R = apply(value)
