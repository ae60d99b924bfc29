package com.daldefen.android.ui

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import app.App
import app.allmatches.ContinentsFragment
import app.favourites.FavouritesFragment
import app.home.HomeFragment
import app.match.MatchDetailsFragment
import app.menu2.MenuEntry
import app.operators2.OperatorSettingsFragment
import app.peltetro.PelteTroFragment
import app.placebet.EvtaVioFragment
import account.edit.AccountOptionsFragment
import calendar.CalendarFragment
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.startApp
import com.daldefen.android.testing.waitFor
import com.daldefen.android.ui.account.LoginActivity
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import help.HelpFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.about.AboutFragment
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var main: MainActivity

    /** The phone's contacts: one friend. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf("070-1234567")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun start(intent: Intent? = null) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        startApp()
        main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun screen() = main.fragmentNavigator.currentFragment!!

    private fun tab(id: Int): Any {
        main.findViewById<View>(id).performClick()
        idle()
        return screen()
    }

    private fun drawer(entry: MenuEntry): Any {
        tab(R.id.menu_container)
        waitFor("the drawer's ${entry.name}") { main.findViewById<View>(R.id.drawer_recycler_view).findViewWithText(main.getString(entry.title)) }
            .performClick()
        idle()
        return screen()
    }

    private fun View.findViewWithText(text: String): View? =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()

    private fun nextScreen(): String? = shadowOf(main).nextStartedActivity?.component?.className

    private fun signIn(email: String) {
        (URL(backend.backend().url() + "register").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            setRequestProperty("Authorization", "Bearer idtoken:$email")
            outputStream.write("""{"data":{"first_name":"Ida","last_name":"Inviter","country":"Sweden","birth_date":"1990-01-01T00:00:00Z","settings":{"currency":"SEK",
                "language":"en","odds_format":"Decimal","default_bet_amount":10,"log_enabled":false,"tac_accepted":true,
                "limit_amount":"0","limit_period":"0","limit_date":""}}}""".toByteArray())
            check(responseCode == 200)
        }
        FirebaseAuth.getInstance().signIn(email, "Ida Inviter")
        val result = Intent().putExtra("stand_in_email", email).putExtra("stand_in_name", "Ida Inviter")
        App.userManager.loginWithIdpResponse(IdpResponse.fromResultIntent(result)!!).subscribe()
        waitFor("the sign-in") { App.userManager.currentUser }
    }

    @Test
    fun eachTabAndDrawerItemOpensItsScreenAndTheSignedInOnesAskForALogin() {
        start()
        assertTrue(screen() is HomeFragment)
        assertTrue(tab(R.id.bottom_navigation_all_matches_container) is ContinentsFragment)
        assertTrue(tab(R.id.bottom_navigation_calendar_container) is CalendarFragment)
        tab(R.id.bottom_navigation_my_bets_container)
        assertEquals(LoginDialogActivity::class.java.name, nextScreen())
        tab(R.id.bottom_navigation_favourites_container)
        assertEquals(LoginDialogActivity::class.java.name, nextScreen())

        assertTrue(drawer(MenuEntry.ABOUT) is AboutFragment)
        assertTrue(drawer(MenuEntry.HELP) is HelpFragment)
        assertTrue(drawer(MenuEntry.RESPONSIBLE_GAMBLING) is PelteTroFragment)
        assertTrue(drawer(MenuEntry.START) is HomeFragment)
        drawer(MenuEntry.LOGIN)
        assertEquals(LoginActivity::class.java.name, nextScreen())

        signIn("ida@example.com")
        assertTrue(tab(R.id.bottom_navigation_my_bets_container) is EvtaVioFragment)
        assertTrue(tab(R.id.bottom_navigation_favourites_container) is FavouritesFragment)
        assertTrue(drawer(MenuEntry.SEARCH) is FavouritesFragment)
        assertTrue(drawer(MenuEntry.ACCOUNT) is AccountOptionsFragment)
        assertTrue(drawer(MenuEntry.SETTINGS) is OperatorSettingsFragment)

        // Invite a friend: the picked contact's number reaches the backend
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        drawer(MenuEntry.INVITE)
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://com.android.contacts/data/phones/1")))
        val invite = waitFor("the invite") { backend.backend().invites().firstOrNull() }
        assertEquals("0701234567", invite["referee"].asString)
        assertEquals(App.userManager.currentUser!!.userId.toString(), invite["referrer"].asString)
    }

    @Test
    fun aMatchDeepLinkOpensTheMatchScreen() {
        start(Intent().putExtra("deepLink", "exampleapp://match?t=101&s=1"))
        assertTrue(screen() is MatchDetailsFragment)
    }
}
