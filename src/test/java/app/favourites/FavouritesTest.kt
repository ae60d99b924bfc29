package app.favourites

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    @get:Rule
    val backend = BackendRule()

    private fun FavouritesFragment.list() = requireView().findViewById<RecyclerView>(R.id.favourites_recycler_view)

    private fun FavouritesFragment.type(text: String) = requireView().findViewById<EditText>(R.id.favourites_search_text).setText(text)

    /** The names of the shown rows, once the list is laid out. */
    private fun FavouritesFragment.names(id: Int): List<String> {
        val list = list()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /** The ids of the user's favourites at the backend. */
    private fun favourites() = backend.backend().favourites("fav@example.com").map { it.get("favorite_id").asInt }

    @Test
    fun searchAddTwoFavouritesAndSwipeOneAway() {
        val screen = MainScreen()
        BettorAccount(backend.backend().url(), "fav@example.com").register().signIn()
        val fragment = screen.tab(R.id.bottom_navigation_favourites_container) as FavouritesFragment

        fragment.type("Li")
        screen.idle()
        assertEquals(emptyList<String>(), backend.backend().requests().filter { it.contains("/search") })

        val ids = mapOf("Liverpool" to 3, "Allsvenskan" to 101)
        for ((query, id) in ids) {
            fragment.type(query)
            waitFor("the result '$query'") { fragment.names(R.id.search_name).takeIf { query in it } }
            fragment.list().getChildAt(fragment.names(R.id.search_name).indexOf(query)).findViewById<View>(R.id.search_favourite_icon).performClick()
            waitFor("'$query' stored") { favourites().takeIf { id in it } }
        }
        fragment.type("")
        waitFor("the two favourites") { fragment.names(R.id.favourite_name).takeIf { it.size == 2 } }

        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
        val touch = (0 until fragment.list().itemDecorationCount).map { fragment.list().getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
        (swipe.get(touch) as ItemTouchHelper.Callback).onSwiped(fragment.list().findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        val left = waitFor("one favourite left") { fragment.names(R.id.favourite_name).takeIf { it.size == 1 } }

        assertEquals(listOf(ids[left.single()]), favourites())
    }
}
