/*
 * Shows an operator's login details only after the user passes a device lock or biometric check.
 * onCreate binds the views, routes the buttons and the switch to the presenter, and then calls
 * checkDeviceSecurity, which either prompts or closes the screen. The details container becomes
 * visible only after a successful authentication or a successful result for request 3583. The
 * presenter is built in createPresenter from the operator id that createIntent stores under
 * "EXTRA_OPERATOR". It then calls back through the MatchDetailView methods to fill in the
 * operator, the credentials, the login type and the masking.
 */
package com.daldefen.android.ui.operators

import android.app.Activity
import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.App
import com.daldefen.android.R
import com.squareup.picasso.Picasso
import app.ui.helpers.setGone
import app.ui.helpers.setInvisible
import app.ui.helpers.setVisible
import app.mvp.BaseActivity2
import app.mvp.ContentView
import app.mvp.MatchDetailView
import app.operators2.OperatorLookup

/**
 * Every lateinit view below is assigned in onCreate only after allowDisplay passes. Any path that
 * skips that binding leaves them unset, so a view callback arriving then would throw.
 */
class OperatorCredentialsActivity : BaseActivity2<MatchDetailView, ContentView>(), MatchDetailView {
    private lateinit var operatorDetailsContainer: View
    private lateinit var credentialsContainer: View
    private lateinit var bankIdContainer: View
    private lateinit var operatorLogo: ImageView
    private lateinit var description: TextView
    private lateinit var operatorUsername: TextView
    private lateinit var operatorPassword: TextView
    private lateinit var operatorEmail: TextView
    private lateinit var operatorPhoneNumber: TextView
    private lateinit var operatorTerms: TextView
    private lateinit var operatorResponsableLink: TextView
    private lateinit var copyUsername: ImageButton
    private lateinit var copyPassword: ImageButton
    private lateinit var displayUsername: ImageButton
    private lateinit var displayPassword: ImageButton
    private lateinit var responsibleLogo: ImageView
    private lateinit var loginTypeSwitch: SwitchCompat
    private lateinit var usernameLabel: TextView
    private lateinit var buttonOk: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here skips setContentView and the security check, leaving the screen with no
        // layout of its own.
        if (!allowDisplay()) {
            return
        }

        setContentView(R.layout.operator_credentials_activity)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        operatorDetailsContainer = findViewById(R.id.operator_details_container)
        credentialsContainer = findViewById(R.id.credentials_container)
        bankIdContainer = findViewById(R.id.bankid_container)
        description = findViewById(R.id.operator_credential_description)
        operatorLogo = findViewById(R.id.operator_success_image)
        operatorUsername = findViewById(R.id.operator_credentials_username)
        operatorPassword = findViewById(R.id.operator_credentials_password)
        operatorEmail = findViewById(R.id.operator_credentials_details_email)
        operatorPhoneNumber = findViewById(R.id.operator_credentials_details_phone)
        operatorTerms = findViewById(R.id.operator_credentials_details_terms)
        operatorResponsableLink = findViewById(R.id.operator_credentials_details_responsible)
        responsibleLogo = findViewById(R.id.responsible_logo)
        usernameLabel = findViewById(R.id.username_label)
        loginTypeSwitch = findViewById(R.id.login_type_switch)
        // Each toggle of the switch is forwarded with its new checked state. setLoginType also
        // sets isChecked programmatically, which fires this listener as well.
        loginTypeSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter?.changeLoginType(isChecked)
        }

        copyUsername = findViewById(R.id.copy_username)
        copyUsername.setOnClickListener {
            presenter?.openWebLink()
        }
        copyPassword = findViewById(R.id.copy_password)
        copyPassword.setOnClickListener {
            presenter?.openCredentialsLink()
        }
        displayUsername = findViewById(R.id.display_username)
        displayUsername.setOnClickListener {
            presenter?.toggleDetails()
        }
        displayPassword = findViewById(R.id.display_password)
        displayPassword.setOnClickListener {
            presenter?.toggleCredentialsPanel()
        }

        buttonOk = findViewById(R.id.button_done)
        buttonOk.setOnClickListener {
            finish()
        }

        // Runs last so that every view exists before a prompt or a finish can occur. The details
        // container stays hidden until authentication succeeds.
        checkDeviceSecurity()
    }

    /**
     * Without a secure keyguard there is nothing to authenticate against, so the screen shows a
     * toast and closes. With one, a prompt is always shown; the result of canAuthenticate only
     * picks its title. For example, a device with no enrolled biometrics gets the lock-screen
     * label instead of the biometric one.
     */
    private fun checkDeviceSecurity() {
        val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (km.isKeyguardSecure) {
            val biometricManager = BiometricManager.from(this)
            when (biometricManager.canAuthenticate()) {
                BiometricManager.BIOMETRIC_SUCCESS -> showBiometricPrompt(getString(R.string.biometric_login_label))
                else -> showBiometricPrompt(getString(R.string.lock_screen_password_label))
            }
        } else {
            Toast.makeText(this, R.string.operator_credentials_not_secured, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private fun showBiometricPrompt(title: String) {

        // setDeviceCredentialAllowed(true) lets the user fall back to the PIN, pattern or
        // password, so the prompt still works when no biometrics are enrolled.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setDescription(getString(R.string.operator_credentials_lock_description))
            .setDeviceCredentialAllowed(true)
            .build()

        val biometricPrompt = BiometricPrompt(this, ContextCompat.getMainExecutor(this),
            object : BiometricPrompt.AuthenticationCallback() {
                // An error, including the user cancelling, closes the screen. The toast uses the
                // application context because this activity is finished right after.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    Toast.makeText(
                        App.appContext,
                        R.string.operator_credentials_not_secured,
                        Toast.LENGTH_LONG
                    ).show()
                    finish()
                }

                // A rejected attempt does nothing beyond the base class, so the screen stays
                // hidden while the prompt remains up.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    // This is the normal path that reveals the operator details after the user
                    // proves identity.
                    showOperatorDetails()
                }
            }
        )
        biometricPrompt.authenticate(promptInfo)
    }

    private fun copyToClipboard(label: String, text: String) {
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).apply {
            // Replaces the current primary clip with a plain-text clip; the label names which
            // field was copied.
            setPrimaryClip(ClipData.newPlainText(label, text))
        }
    }

    override fun createPresenter(): ContentView {
        // When the extra is absent, -1 is passed to OperatorLookup. The key must match the one
        // written in createIntent.
        val operatorId = intent.getIntExtra("EXTRA_OPERATOR", -1)
        val operatorRepository = OperatorLookup(App.operatorsManager, operatorId)
        return OperatorCredentialsPresenter(operatorRepository)
    }

    /**
     * Shows the username/password panel and hides the bank ID panel. setInvisible keeps the hidden
     * panel's layout space.
     */
    override fun showCredentials(useEmail: Boolean, username: String, password: String) {
        credentialsContainer.setVisible()
        bankIdContainer.setInvisible()
        operatorUsername.text = username
        operatorUsername.isEnabled = false
        // Both fields are disabled, and the primary text colour is applied to them afterwards.
        val colorRes = ContextCompat.getColor(operatorPassword.context, R.color.textColorPrimary)
        operatorUsername.setTextColor(colorRes)
        operatorPassword.text = password
        operatorPassword.isEnabled = false
        operatorPassword.setTextColor(colorRes)
    }

    /**
     * This is the reverse of showCredentials: the credentials panel is hidden and the bank ID
     * panel is shown in its place.
     */
    override fun showBankIdLogin() {
        credentialsContainer.setInvisible()
        bankIdContainer.setVisible()
    }

    private fun showOperatorDetails() {
        operatorDetailsContainer.setVisible()
    }

    /**
     * A link is shown only when both the url and the label are non-empty. The whole label is
     * underlined, and a tap sends ACTION_VIEW for the url. For example, an empty responsibleLink
     * makes the view INVISIBLE, which keeps its space but leaves it without a click action.
     */
    private fun bindLink(view: TextView, url: String, text: String) {
        if (url.isNotEmpty() && text.isNotEmpty()) {
            view.visibility = View.VISIBLE
            val content = SpannableString(text)
            content.setSpan(UnderlineSpan(), 0, text.length, 0)
            view.text = content
            view.setOnClickListener {
                val responsibleIntent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(url)
                }
                startActivity(responsibleIntent)
            }
        } else {
            view.visibility = View.INVISIBLE
        }
    }

    override fun showOperator(
        emailLogin: Boolean,
        name: String,
        imageUrl: String,
        email: String,
        phoneNumber: String,
        termsLink: String,
        responsibleLink: String,
        responsibleText: String,
        responsibleLogoUrl: String
    ) {
        // The label above the username field reads either "email" or "username", depending on how
        // this operator logs in.
        usernameLabel.text = if (emailLogin) {
            getString(R.string.operator_login_email)
        } else {
            getString(R.string.operator_login_username)
        }
        description.text = getString(R.string.info16, name)

        Picasso
            .get()
            .load(imageUrl)
            .into(operatorLogo)

        // An empty email or phone number leaves the view's existing text untouched rather than
        // clearing it.
        if (email.isNotEmpty()) {
            operatorEmail.text = getString(R.string.operator_credentials_email, email)
        }

        if (phoneNumber.isNotEmpty()) {
            operatorPhoneNumber.text = getString(R.string.operator_credentials_phone, phoneNumber)
        }
        // The terms link text is built from the operator name. The responsible-gambling link uses
        // the text supplied by the presenter as given.
        bindLink(operatorTerms, termsLink, getString(R.string.place_bet_terms_and_conditions, name))
        bindLink(operatorResponsableLink, responsibleLink, responsibleText)

        // The responsible logo is scaled to 100 by 100 pixels before it is placed in its
        // ImageView.
        Picasso
            .get()
            .load(responsibleLogoUrl)
            .resize(100, 100)
            .into(responsibleLogo)
    }

    /**
     * The copy helpers put the value on the clipboard and confirm with a short toast naming the
     * field.
     */
    override fun copyUsername(username: String) {
        copyToClipboard("username", username)
        Toast.makeText(this, R.string.operator_credentials_copied_username, Toast.LENGTH_SHORT).show()
    }

    override fun copyPassword(password: String) {
        copyToClipboard("password", password)
        Toast.makeText(this, R.string.operator_credentials_copied_passord, Toast.LENGTH_SHORT).show()
    }

    /**
     * setGone removes the switch from the layout entirely, for operators without a choice of login
     * type.
     */
    override fun hideLoginTypeSwitch() {
        loginTypeSwitch.setGone()
    }

    /**
     * The switch is made visible again before it is checked, undoing any earlier
     * hideLoginTypeSwitch.
     */
    override fun setLoginType(emailLogin: Boolean) {
        loginTypeSwitch.setVisible()
        loginTypeSwitch.isChecked = emailLogin
    }

    /**
     * Combining the text class with the password variation makes the field render as masked dots.
     */
    override fun maskUsername() {
        operatorUsername.inputType = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    override fun revealUsername() {
        // Without the text class the variation no longer masks, so the text shows in plain
        operatorUsername.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD

        // After a reveal, the copy button takes the place of the display button.
        copyUsername.visibility = View.VISIBLE
        displayUsername.visibility = View.GONE
    }

    /**
     * Uses the same masking as maskUsername, here applied to the password field.
     */
    override fun maskPassword() {
        operatorPassword.inputType = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    override fun revealPassword() {
        // Without the text class the variation no longer masks, so the text shows in plain
        operatorPassword.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD

        // Mirrors revealUsername: copy becomes available and the reveal button is removed from the
        // layout.
        copyPassword.visibility = View.VISIBLE
        displayPassword.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This screen's own request: show the details on success, otherwise close
        if (requestCode == 3583) {
            if (resultCode == Activity.RESULT_OK) {
                showOperatorDetails()
            } else {
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * This is the intended way to launch the screen, since it writes the operator id under the
     * exact key that createPresenter reads.
     */
    companion object IntentFactory {
        fun createIntent(context: Context, operatorId: Int): Intent =
            Intent(context, OperatorCredentialsActivity::class.java)
                .putExtra("EXTRA_OPERATOR", operatorId)
    }
}
