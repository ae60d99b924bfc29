package app.sportdata

import app.App
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.startApp
import com.daldefen.android.testing.waitFor
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SportDataSyncTest {
    @get:Rule
    val backend = BackendRule()

    @After
    fun reset() = RxJavaPlugins.reset()

    private fun fetches() = backend.backend().requests().count { it.contains("continents") }

    private fun waitUntil(what: String, done: () -> Boolean) = waitFor(what) { true.takeIf { done() } }

    /** Moves the clock on a worker thread, as the app's ticks come (Room refuses the main thread). */
    private fun TestScheduler.turn(minutes: Long) = Thread { advanceTimeBy(minutes, TimeUnit.MINUTES) }.run { start(); join() }

    @Test
    fun theContinentsAreFetchedAgainEveryTenMinutesAndTheBadgeSumsTheirCounts() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        startApp()
        Thread.sleep(500) // the start's own refresh (on a sport selection) has settled
        App.allMatchesManager.refreshContinents()
        val before = fetches()
        // the interval is subscribed on a background thread: turn the clock until its first tick has come
        waitUntil("the first fetch") { clock.turn(0); fetches() == before + 1 }

        clock.turn(9)
        Thread.sleep(500)
        assertEquals(before + 1, fetches())
        clock.turn(1)
        waitUntil("the fetch ten minutes on") { fetches() == before + 2 }

        // The All matches badge (counting from when the app comes to the foreground): the continents' match counts summed
        App.badgeManager.start()
        val sum = App.continentsRepository.observeContinents().blockingFirst().sumOf { it.count }
        waitUntil("the badge") { sum > 0 && App.badgeManager.continentsCount.value == sum }
    }
}
