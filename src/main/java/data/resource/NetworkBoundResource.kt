/*
 * Reads a cached value and, when a subclass judges it stale, replaces it with a network result.
 * Each subscription to asObservable runs sourceObservable. loadFromDatabase runs first on
 * whichever thread subscribes, and shouldFetch then picks a branch. Either the cached value is
 * emitted directly, or createNetworkCall runs on the io scheduler: its response is saved with
 * saveCallResult, converted with convertResponse and emitted on the Android main thread. Network
 * errors pass through onFetchFailed before ErrorForwarder hands them to the subscriber.
 */
package data.resource

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.operators.observable.ObservableCreate
import io.reactivex.schedulers.Schedulers

/**
 * A generic class that can provide a resource backed by both local data and the network.
 *
 * @param <ResultType> Type for the Resource data.
 * @param <RequestType> Type for the API response.
 */
abstract class NetworkBoundResource<ResultType, RequestType>() {
    private val sourceObservable: ObservableOnSubscribe<ResultType> =
        ObservableOnSubscribe<ResultType> { emitter ->
            val data = loadFromDatabase()
            // When shouldFetch is false the cached data is emitted as it is. When it is true the
            // cached value is not emitted at all, so the subscriber sees only the converted
            // network result or an error.
            if (shouldFetch(data)) {
                createNetworkCall()
                    .subscribeOn(Schedulers.io())
                    .flatMap(object : Function<RequestType, Observable<RequestType>> {
                        public override fun apply(onlineResponse: RequestType): Observable<RequestType> {
                            // Runs on the io thread before the response moves on, so the saved
                            // data is in place by the time the subscriber receives the converted
                            // value.
                            saveCallResult(onlineResponse)
                            return Observable.just(onlineResponse)
                        }
                    })
                    .doOnError(object : Consumer<Throwable> {
                        @Throws(Exception::class)
                        public override fun accept(throwable: Throwable) {
                            onFetchFailed()
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        object : Consumer<RequestType> {
                            @Throws(Exception::class)
                            public override fun accept(onlineResponse: RequestType) {
                                // Conversion runs on the main thread because observeOn comes
                                // before subscribe in the chain.
                                emitter.onNext(convertResponse(onlineResponse))
                            }
                        }, ErrorForwarder(emitter)
                    )
            } else {
                emitter.onNext(data)
            }
        }

    val asObservable: Observable<ResultType>
        get() {
            // Each access builds a new ObservableCreate around the same sourceObservable, so each
            // subscription repeats the database read and possibly the network call.
            return ObservableCreate(sourceObservable)
        }

    protected abstract fun saveCallResult(response: RequestType)

    protected abstract fun shouldFetch(data: ResultType?): Boolean

    protected abstract fun loadFromDatabase(): ResultType

    protected abstract fun createNetworkCall(): Observable<RequestType>

    protected abstract fun convertResponse(response: RequestType): ResultType

    protected fun onFetchFailed() {
    }

    /**
     * Bridges the inner network subscription's errors into the outer emitter, so failures reach
     * the subscribers of asObservable.
     */
    private class ErrorForwarder<T>(private val emitter: ObservableEmitter<T>) : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            emitter.onError(throwable)
        }

    }
}
