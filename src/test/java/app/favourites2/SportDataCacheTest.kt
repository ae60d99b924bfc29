package app.favourites2

import android.os.Looper
import app.App
import com.daldefen.android.AppInitializer
import com.daldefen.android.testing.BackendRule
import io.reactivex.Observable
import io.reactivex.observers.TestObserver
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The all-matches data (continents, countries, tournaments) is kept in Room and answers when the backend can't. */
@RunWith(RobolectricTestRunner::class)
class SportDataCacheTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun coldStart() {
        AppInitializer.stateSubject.onNext(AppInitializer.InitState.NOT_STARTED)
    }

    private fun <T> await(source: Observable<T>): TestObserver<T> {
        // Room refuses the main thread; the repositories hand their network answers to the main looper.
        val observer = source.subscribeOn(Schedulers.io()).test()
        val until = System.currentTimeMillis() + 20_000
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return observer
    }

    @Test
    fun roomAnswersWithWhatTheBackendLastSentWhenItIsDown() {
        AppInitializer.start()
        val football = listOf(1)
        App.continentsRepository.fetchContinents(football).subscribeOn(Schedulers.io()).blockingGet()
        val countries = await(App.countriesRepository.fetchCountries(1, football)).values().first()
        val tournaments = await(App.tournamentsRepository.getTournaments(10, football)).values().first()
        assertEquals(listOf("England", "Sweden", "Greece", "Spain"), countries.map { it.name })
        assertEquals(listOf("Premier League"), tournaments.map { it.name })

        // The app starts again with no backend to reach.
        BackendRule.pointAppAt("http://127.0.0.1:9/")
        AppInitializer.stateSubject.onNext(AppInitializer.InitState.NOT_STARTED)
        AppInitializer.start()

        assertEquals(listOf("Europe", "North America", "World"),
            App.continentsRepository.observeContinents().blockingFirst().map { it.name })
        assertEquals(countries, await(App.countriesRepository.fetchCountries(1, football)).values().first())
        assertEquals(tournaments, await(App.tournamentsRepository.getTournaments(10, football)).values().first())
        // What was never fetched has no cache to fall back on.
        await(App.countriesRepository.fetchCountries(2, football)).assertNoValues().assertError(Throwable::class.java)
    }
}
