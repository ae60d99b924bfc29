/*
 * Hosts the deposit or withdrawal flow for one operator. createIntent packs the operator and the
 * TransactionType into extras, and createPresenter reads them back to build the presenter over a
 * repository. The presenter drives the screen through the methods here: showProgress and showRetry
 * toggle the loading logo, showItem places a web view fragment in the container, and web results
 * return through onResult. Before a withdrawal, finishScreen picks a verification type from device
 * state, and showLink runs the BiometricPrompt, whose callbacks report back through setStatus.
 * showInfo, dismissDialog and onClose all close the activity.
 */
package com.daldefen.android.ui.operators

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.betting.PropertiesWebView
import app.App
import app.mvp.BaseActivity2
import app.mvp.DepositView
import app.mvp.NavigationView2
import app.operators2.OperatorDepositWithdrawalRepository
import app.operators2.OperatorWebViewFragment
import app.ui.helpers.setGone
import app.ui.helpers.setInvisible
import app.ui.helpers.setVisible
import com.daldefen.android.R
import app.betting.model.Operator
import com.daldefen.android.ui.common.WebViewBaseFragment
import com.daldefen.android.ui.operators.OperatorDepositWithdrawalPresenter.Status
import com.daldefen.android.ui.operators.OperatorDepositWithdrawalPresenter.VerificationType
import timber.log.Timber

class OperatorDepositWithdrawalActivity : BaseActivity2<NavigationView2, DepositView>(),
        NavigationView2, WebViewBaseFragment.ResultCallback {

    /**
     * The extra keys must match the ones read in createPresenter; both values travel as
     * Serializable extras.
     */
    companion object Launcher {
        fun createIntent(context: Context, operator: Operator, action: TransactionType): Intent {
            return Intent(context, OperatorDepositWithdrawalActivity::class.java).apply {
                putExtra("EXTRA_OPERATOR", operator)
                putExtra("EXTRA_ACTION", action)
            }
        }
    }

    /**
     * These are set in onCreate only after allowDisplay passes; any method that touches them
     * before that would throw.
     */
    private lateinit var loadingLogo: View
    private lateinit var container: View
    private lateinit var biometricPrompt: BiometricPrompt

    private fun createBiometricPrompt(): BiometricPrompt {
        // Callbacks run on the main executor, so they can call the presenter and finish directly.
        val executor = ContextCompat.getMainExecutor(this)
        val callback = object : BiometricPrompt.AuthenticationCallback() {

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)

                Timber.d("onAuthenticationError error: $errorCode - $errString")

                // Any authentication error, including the user cancelling the prompt, ends the
                // screen without withdrawing.
                showWarning("Unable to withdraw - Authentication Error: $errorCode - $errString")
                finish()

            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()

                showWarning("Authentication failed")
                // A failed attempt sets FAILED_CREDENTIALS, which makes the presenter show the
                // withdraw error and close the screen.
                presenter?.setStatus(Status.FAILED_CREDENTIALS)
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)

                Timber.d("onAuthenticationSucceeded")
                // CONFIRMED_CREDENTIALS lets the presenter's updateView start the withdrawal.
                presenter?.setStatus(Status.CONFIRMED_CREDENTIALS)
            }
        }

        return BiometricPrompt(this, executor, callback)
    }

    private fun buildPromptInfo(loginType: String): BiometricPrompt.PromptInfo {
        val promptInfoBuilder = BiometricPrompt.PromptInfo.Builder()
                .setTitle(loginType)
                .setDescription(getString(R.string.biometric_description_withdraw, loginType))

        // Above Q, either a strong biometric or the device credential is allowed. On older
        // versions the deprecated device-credential flag is used instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            promptInfoBuilder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
        } else {
            promptInfoBuilder
                    .setDeviceCredentialAllowed(true)
        }
        return promptInfoBuilder.build()
    }

    private fun isBiometricAvailable(): Boolean {
        val biometricManager = BiometricManager.from(this)
        // At or below Q this always returns false, which leaves those devices to isDeviceSecured.
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            false
        } else {
            biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL) == BiometricManager.BIOMETRIC_SUCCESS
        }
    }

    private fun isDeviceSecured(): Boolean {
        val keyguardService = getSystemService(Context.KEYGUARD_SERVICE)
        val keyguardManager = keyguardService as KeyguardManager

        // This mirrors isBiometricAvailable: above Q it always returns false. From M to Q it
        // checks isDeviceSecure, and below M it checks isKeyguardSecure.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            false
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyguardManager.isDeviceSecure
        } else {
            @Suppress("DEPRECATION")
            keyguardManager.isKeyguardSecure
        }
    }

    override fun dismissDialog() {
        finish()
    }

    /**
     * resultCode is ignored; only the result string is forwarded to the presenter's dispatcher.
     */
    override fun onResult(result: String, resultCode: Int) {
        presenter?.submitResult(result)
    }

    override fun createPresenter(): DepositView {
        val operatorManager = App.operatorsManager
        val repository = OperatorDepositWithdrawalRepository(operatorManager)
        val operator = intent.getSerializableExtra("EXTRA_OPERATOR") as Operator
        val type = intent.getSerializableExtra("EXTRA_ACTION") as TransactionType

        return OperatorDepositWithdrawalPresenter(repository, operator, type)
    }

    override fun onClose() {
        finish()
    }

    /**
     * Every info message closes the activity, so each presenter path that calls showInfo also ends
     * the flow.
     */
    override fun showInfo(text: String) {
        super.showInfo(text)

        // Close VIEW
        finish()
    }

    /**
     * The presenter calls this to start verification; loginType becomes the prompt title and is
     * inserted into its description.
     */
    override fun showLink(loginType: String) {
        biometricPrompt.authenticate(buildPromptInfo(loginType))
    }

    override fun showProgress() {
        super.showProgress()

        loadingLogo.setVisible()
    }

    override fun showItem(propertiesWebView: PropertiesWebView) {
        val fragment = OperatorWebViewFragment.newInstance(propertiesWebView)
        // replace swaps out any earlier fragment, so repeated calls keep a single web view in the
        // container.
        supportFragmentManager.beginTransaction()
                .replace(R.id.web_view_container, fragment)
                .commit()

        // visible is nullable: only true shows the container. false or null makes it invisible,
        // which still reserves its layout space.
        if (propertiesWebView.visible == true) {
            container.setVisible()
        } else {
            container.setInvisible()
        }
    }

    /**
     * The presenter calls this before each showItem, so the logo is removed once web view
     * properties arrive.
     */
    override fun showRetry() {
        super.showRetry()
        loadingLogo.setGone()
    }

    /**
     * The first two checks never both pass on the same API level, because PIN is checked only at
     * or below Q and biometrics only above Q. For example, an API 29 phone with a PIN gets
     * PIN_PASSWORD, an API 31 phone with biometrics or a PIN gets BIOMETRIC, and an unsecured
     * phone gets NONE.
     */
    override fun finishScreen() {
        when {
            isDeviceSecured() -> {
                Timber.d("PIN/Pattern verification process enabled")
                presenter?.startVerification(VerificationType.PIN_PASSWORD)
            }
            isBiometricAvailable() -> {
                Timber.d("Biometric verification process enabled")
                presenter?.startVerification(VerificationType.BIOMETRIC)
            }
            else -> {
                Timber.d("No PIN/Biometric verification process enabled")
                presenter?.startVerification(VerificationType.NONE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When display is not allowed, setup stops here and the lateinit fields stay unset.
        if (!allowDisplay()) {
            return
        }

        setContentView(R.layout.operator_deposit_withdrawal_activity)

        loadingLogo = findViewById(R.id.loading_logo)
        container = findViewById(R.id.web_view_container)

        biometricPrompt = createBiometricPrompt()
    }
}
