package com.daldefen.android.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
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
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import com.daldefen.android.ui.account.LoginActivity
import help.HelpFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.about.AboutFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val backend = BackendRule()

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

    @Test
    fun eachTabAndDrawerItemOpensItsScreenAndTheSignedInOnesAskForALogin() {
        val screen = MainScreen()
        val main = screen.activity
        assertTrue(screen.current() is HomeFragment)
        assertTrue(screen.tab(R.id.bottom_navigation_all_matches_container) is ContinentsFragment)
        assertTrue(screen.tab(R.id.bottom_navigation_calendar_container) is CalendarFragment)
        screen.tab(R.id.bottom_navigation_my_bets_container)
        assertEquals(LoginDialogActivity::class.java.name, screen.nextScreen())
        screen.tab(R.id.bottom_navigation_favourites_container)
        assertEquals(LoginDialogActivity::class.java.name, screen.nextScreen())

        assertTrue(screen.drawer(MenuEntry.ABOUT) is AboutFragment)
        assertTrue(screen.drawer(MenuEntry.HELP) is HelpFragment)
        assertTrue(screen.drawer(MenuEntry.RESPONSIBLE_GAMBLING) is PelteTroFragment)
        assertTrue(screen.drawer(MenuEntry.START) is HomeFragment)
        screen.drawer(MenuEntry.LOGIN)
        assertEquals(LoginActivity::class.java.name, screen.nextScreen())

        BettorAccount(backend.backend().url(), "ida@example.com").register().signIn()
        assertTrue(screen.tab(R.id.bottom_navigation_my_bets_container) is EvtaVioFragment)
        assertTrue(screen.tab(R.id.bottom_navigation_favourites_container) is FavouritesFragment)
        assertTrue(screen.drawer(MenuEntry.SEARCH) is FavouritesFragment)
        assertTrue(screen.drawer(MenuEntry.ACCOUNT) is AccountOptionsFragment)
        assertTrue(screen.drawer(MenuEntry.SETTINGS) is OperatorSettingsFragment)

        // Invite a friend: the picked contact's number reaches the backend
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        screen.drawer(MenuEntry.INVITE)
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
        assertTrue(MainScreen(Intent().putExtra("deepLink", "exampleapp://match?t=101&s=1")).current() is MatchDetailsFragment)
    }
}
