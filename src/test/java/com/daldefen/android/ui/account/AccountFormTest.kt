package com.daldefen.android.ui.account

import android.app.AlertDialog
import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import app.App
import app.account.LoginState
import app.menu2.MenuEntry
import com.daldefen.android.R
import com.daldefen.android.testing.BackendRule
import com.daldefen.android.testing.BettorAccount
import com.daldefen.android.testing.MainScreen
import com.daldefen.android.testing.waitFor
import com.firebase.ui.auth.SignInActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AccountFormTest {
    @get:Rule
    val backend = BackendRule()

    private val email = "ann@example.com"

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(root: View): Sequence<View> =
        sequenceOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** Taps the drawer's login and signs in through the FirebaseUI stand-in as the user would. */
    private fun signIn(): LoginActivity {
        val main = MainScreen()
        main.drawer(MenuEntry.LOGIN)
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main.activity).nextStartedActivity).setup().get()
        val started = shadowOf(login).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(SignInActivity::class.java, started.intent).setup().get()
        val fields = views(screen.window.decorView).filterIsInstance<EditText>().toList()
        fields[0].setText(email)
        fields[1].setText("Ann Lee")
        views(screen.window.decorView).filterIsInstance<Button>().first().performClick()
        shadowOf(login).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return login
    }

    private fun Activity.text(id: Int, value: String) = findViewById<EditText>(id).setText(value)

    private fun Activity.submit() {
        findViewById<Button>(R.id.edit_account_button_action).performClick()
        idle()
    }

    @Test
    fun aNewUserSignsUpThroughTheFormAndIsRegistered() {
        val login = signIn()
        waitFor("the sign-up form filled from the sign-in") {
            login.findViewById<EditText>(R.id.edit_account_first_name)?.takeIf { it.text.toString() == "Ann" }
        }
        login.text(R.id.edit_account_street, "Main Street 1")
        login.text(R.id.edit_account_city, "Aarhus")
        login.text(R.id.edit_account_zip, "8000")
        login.text(R.id.edit_account_phone, "701234567")
        login.findViewById<EditText>(R.id.edit_account_dob).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<DatePicker>(R.id.datePicker).updateDate(1990, 4, 17)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        login.findViewById<CheckBox>(R.id.edit_account_terms_checkbox).isChecked = true

        login.submit()
        assertEquals(
            login.getString(R.string.edit_account_invalid_minimum, 5),
            login.findViewById<TextInputLayout>(R.id.edit_account_input_layout_zip).error.toString()
        )
        assertTrue(backend.backend().users().isEmpty())

        login.text(R.id.edit_account_zip, "80000")
        login.submit()
        val account = waitFor("the registered account") { backend.backend().users()[email] }
        assertEquals("Lee", account.get("last_name").asString)
        assertTrue(account.get("birth_date").asString.startsWith("1990-05-17"))
        assertEquals(46, account.get("telephone_code").asInt)
        waitFor("the sign-in screen to close") { login.isFinishing.takeIf { it } }
    }

    @Test
    fun aKnownUserSigningInIsLoggedInAndTheScreenClosesWithoutTheForm() {
        BettorAccount(backend.backend().url(), email).register()
        val login = signIn()
        waitFor("the sign-in screen to close") { login.isFinishing.takeIf { it } }
        assertEquals(LoginState.LOGGED_IN, App.userManager.getLoginState().value)
        assertEquals(email, App.userManager.currentUser!!.email)
        assertNull(login.findViewById<EditText>(R.id.edit_account_first_name))
    }

    @Test
    fun anEditOfTheAccountReachesTheBackend() {
        val main = MainScreen()
        BettorAccount(backend.backend().url(), email).register().signIn()
        main.drawer(MenuEntry.ACCOUNT)
        val form = main.activity
        main.clickRow(form.getString(R.string.side_menu_daldefen_account, form.getString(R.string.app_name)))
        waitFor("the edit form filled from the account") {
            form.findViewById<EditText>(R.id.edit_account_first_name)?.takeIf { it.text.toString() == "Bo" }
        }
        form.text(R.id.edit_account_street, "Main Street 1")
        form.text(R.id.edit_account_zip, "80100")
        form.text(R.id.edit_account_city, "Aalborg")
        form.text(R.id.edit_account_phone, "701234567")
        form.text(R.id.edit_account_ssn, "199001011234")
        form.submit()
        val account = waitFor("the update at the backend") { backend.backend().users()[email]?.takeIf { it.get("zip_code").asString == "80100" } }
        assertEquals("Aalborg", account.get("city").asString)
        assertEquals(46, account.get("telephone_code").asInt)
    }
}
