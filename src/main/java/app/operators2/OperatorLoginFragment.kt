/*
 * Runs an operator login screen for its presenter: it reads the typed credentials, forwards user
 * choices and dialog answers, and draws whatever the presenter requests through the
 * BettingSlipView callbacks. Saved logins are fetched from and stored in the Google Play services
 * Credentials API. When those calls need user action, the results come back through
 * onActivityResult under request codes 3585 and 3586. Device-lock checks use KeyguardManager and
 * BiometricPrompt, and each outcome is reported back to the presenter with setPasswordVisible and
 * showOperator(CONFIRMED_CREDENTIALS). A finished login ends in a full-screen dialog that sets an
 * activity result with RESULT_SUCCESS_LOGIN and finishes the host activity.
 */
package app.operators2

import android.app.Activity
import android.app.Dialog
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

import app.App
import app.betting.PropertiesWebView
import app.listing.InfoDialogFragment
import app.mvp.BaseFragment
import app.mvp.BettingSlipView
import app.mvp.OperatorLoginView
import app.ui.helpers.setInvisible
import app.ui.helpers.setVisible

import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputLayout
import com.daldefen.android.R
import app.betting.model.Operator
import com.daldefen.android.ui.common.WebViewBaseFragment
import com.daldefen.android.ui.operators.OperatorLoginPresenter
import com.squareup.picasso.Picasso

import logging.Logger

/**
 * Acts as the listener for the info and PIN dialogs it opens and for the embedded web view, so all
 * of their answers come back here and are passed on to the presenter.
 */
class OperatorLoginFragment : BaseFragment<BettingSlipView, OperatorLoginView>(),
    BettingSlipView,
    InfoDialogFragment.DialogListener,
    PinDialogFragment.PinDialogListener,
    WebViewBaseFragment.ResultCallback {

    /**
     * These views are bound in onCreateView, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var operatorLogo: ImageView
    private lateinit var operatorMessage: TextView
    private lateinit var operatorLoginButton: Button
    private lateinit var usernameLabel: TextInputLayout
    private lateinit var operatorUsername: EditText
    private lateinit var operatorPassword: EditText
    private lateinit var loginContainer: View
    /**
     * Assigned only in showBiometricPrompt, with a new prompt built on every call.
     */
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var webViewContainer: View

    companion object Factory {

        /**
         * Without a request code, showBetResult shows the success dialog and waits for the user
         * before finishing the activity.
         */
        fun newInstance(operator: Operator): OperatorLoginFragment {
            val arguments = Bundle()
            arguments.putSerializable("EXTRA_OPERATOR", operator)
            val fragment = OperatorLoginFragment()
            fragment.arguments = arguments
            return fragment
        }

        /**
         * Only the presence of EXTRA_REQUEST_CODE is checked later, never its value. Any code,
         * even 0, makes showBetResult finish the activity at once.
         */
        fun newInstance(operator: Operator, requestCode: Int): OperatorLoginFragment {
            val arguments = Bundle()
            arguments.putSerializable("EXTRA_OPERATOR", operator)
            arguments.putInt("EXTRA_REQUEST_CODE", requestCode)
            val fragment = OperatorLoginFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView =
            inflater.inflate(R.layout.operator_login_fragment, container, false)

        loginContainer = rootView.findViewById(R.id.operator_login_content_container)
        operatorLogo = rootView.findViewById(R.id.operator_login_logo)
        operatorMessage = rootView.findViewById(R.id.operator_login_message)
        operatorLoginButton = rootView.findViewById(R.id.operator_login_button)
        // The lambda reads operatorUsername and operatorPassword, which are bound a few lines
        // further down. That works because a click cannot arrive before onCreateView returns. The
        // fields' current text is sent as plain strings.
        operatorLoginButton.setOnClickListener {
            presenter?.showCredentialsError(
                operatorUsername.text.toString(),
                operatorPassword.text.toString()
            )
            hideProgress()
        }
        usernameLabel = rootView.findViewById(R.id.operator_login_input_layout_username)
        operatorUsername = rootView.findViewById(R.id.operator_login_username)
        operatorPassword = rootView.findViewById(R.id.operator_login_password)
        webViewContainer = rootView.findViewById(R.id.web_view_container)
        return rootView
    }

    /**
     * The fragment must be created through newInstance. If the arguments or the EXTRA_OPERATOR
     * entry are missing, the cast to the non-null Operator throws.
     */
    override fun createPresenter(): OperatorLoginView {
        val operatorManager = App.operatorsManager
        val loginUseCase = LoginUseCase(operatorManager)

        val bundle = arguments
        val operator = bundle?.getSerializable("EXTRA_OPERATOR") as Operator
        return OperatorLoginPresenter(loginUseCase, operator)
    }

    override fun getTitle(): String {
        return App.context()
            .getString(R.string.side_menu_login)
    }

    override fun showBetDetails(
        message: String,
        imageUrl: String,
        name: String
    ) {
        // Making this fragment the target lets the dialog reach the
        // InfoDialogFragment.DialogListener methods onAccept and onCancel below.
        val dialog = InfoDialogFragment.newInstance(message, imageUrl, name)
        dialog.setTargetFragment(this, 0)
        showFullscreenDialog(dialog)
    }

    override fun showEmptySlip() {
        loginContainer.setVisible()
    }

    override fun clearSlip() {
        loginContainer.setInvisible()
    }

    override fun showTotal(text: String) {
        operatorMessage.text = text
    }

    /**
     * Despite the name, the url is loaded as an image into the operator logo with Picasso.
     */
    override fun showMessage(url: String) {
        val builder = Picasso.get().load(url)
        builder.into(operatorLogo)
    }

    /**
     * The container is made invisible and the web view fragment is added as a child. commit only
     * schedules the transaction, and it runs later on the main thread.
     */
    override fun showBetItem(propertiesWebView: PropertiesWebView) {
        Logger.d("displayWebView")
        webViewContainer.setInvisible()
        val daldefenWebViewFragment =
            OperatorWebViewFragment.newInstance(propertiesWebView)
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.web_view_container, daldefenWebViewFragment)
        fragmentTransaction.commit()
    }

    /**
     * A success path comes in two forms: a caller that passed a request code gets the result and
     * the activity finishes at once, while any other caller first sees a success dialog.
     */
    override fun showBetResult(
        operator: Operator,
        username: String,
        password: String
    ) {

        // Save credentials if selected.
        if (!username.isBlank() &&
            !password.isBlank() &&
            operator.autologin
        ) {
            saveCredentials(username, password, operator.name)
        }

        // isMTS is a nullable Boolean, since arguments may be null. Comparing it with == true
        // treats null the same as false.
        val isMTS = arguments?.containsKey("EXTRA_REQUEST_CODE")
        if (isMTS == true) {
            val intent = Intent()
            intent.putExtra("RESULT_SUCCESS_LOGIN", true)
            if (activity != null) {
                activity?.setResult(Activity.RESULT_OK, intent)
            }
            if (activity != null) {
                activity?.finish()
            }
        } else {
            val context = context
            // If the fragment has no context, dialog is null. Every later dialog call is then
            // skipped through ?., so nothing is shown and the activity does not finish.
            val dialog =
                context?.let { Dialog(it, android.R.style.Theme_Light_NoTitleBar) }
            val view = layoutInflater.inflate(R.layout.operator_success_dialog, null)
            dialog?.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
            // Each lookup uses ?. so layouts without that view still work. The message is built
            // from the operator name.
            view.findViewById<TextView>(R.id.message)?.text =
                getString(R.string.operator_logged_in, operator.name)

            val operatorLogo = view.findViewById<ImageView>(R.id.operator_logo)
            if (operatorLogo != null) {
                Picasso.get()
                    .load(operator.imageUrl)
                    .into(operatorLogo)
            }


            // bindTermsLink hides the link whenever its URL or text is empty.
            view.findViewById<TextView>(R.id.operator_terms_link)?.let {
                bindTermsLink(
                    it,
                    operator.termsLink,
                    getString(R.string.place_bet_terms_and_conditions, operator.name)
                )
            }

            view.findViewById<TextView>(R.id.operator_responsible_link)?.let {
                bindTermsLink(
                    it,
                    operator.responsibleLink,
                    operator.responsibleText
                )
            }

            val operatorSuccessImage: ImageView? =
                view.findViewById(R.id.operator_success_image)
            if (operatorSuccessImage != null) {
                // The background has to be set from the animation resource before it can be cast
                // to AnimationDrawable. Started this way, the frames play once the dialog is
                // shown.
                operatorSuccessImage.setBackgroundResource(R.drawable.success_animation)
                val frameAnimation = operatorSuccessImage.background as AnimationDrawable
                frameAnimation.start()
            }


            val positiveButton =
                view.findViewById<Button>(R.id.positive_button)

            // Both the button and a cancel (back press or outside tap) report RESULT_SUCCESS_LOGIN
            // true, so dismissing the success dialog any way still counts as a logged-in result.
            positiveButton?.setOnClickListener {
                val intent = Intent()
                intent.putExtra("RESULT_SUCCESS_LOGIN", true)
                dialog?.dismiss()
                if (activity != null) {
                    activity?.setResult(Activity.RESULT_OK, intent)
                }
                if (activity != null) {
                    activity?.finish()
                }

            }
            dialog?.setOnCancelListener {
                val intent = Intent()
                intent.putExtra("RESULT_SUCCESS_LOGIN", true)
                dialog.dismiss()
                if (activity != null) {
                    activity?.setResult(Activity.RESULT_OK, intent)
                }
                if (activity != null) {
                    activity?.finish()
                }

            }
            dialog?.show()
        }
    }

    /**
     * Reuses the success dialog layout but swaps in the error text and shows the warning view.
     * That view is accessed without ?., so the layout must contain warning_view.
     */
    override fun showBetError(operator: Operator, messageError: String) {
        val context = context
        val dialog = context?.let { Dialog(it, android.R.style.Theme_Light_NoTitleBar) }
        val view = layoutInflater.inflate(R.layout.operator_success_dialog, null)
        dialog?.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))

        view?.findViewById<TextView>(R.id.message)?.text = messageError
        val operatorLogo = view.findViewById<ImageView>(R.id.operator_logo)
        if (operatorLogo != null) {
            Picasso.get()
                .load(operator.imageUrl)
                .into(operatorLogo)
        }
        val warningView = view.findViewById<View>(R.id.warning_view)
        warningView.setVisible()
        val positiveButton = view.findViewById<Button>(R.id.positive_button)

        positiveButton?.setOnClickListener {
            val intent = Intent()
            intent.putExtra("RESULT_SUCCESS_LOGIN", false)
            dialog?.dismiss()
            if (activity != null) {
                // The error paths also send RESULT_OK. Callers must therefore tell success from
                // failure by the RESULT_SUCCESS_LOGIN extra, which is false here, and not by the
                // result code.
                activity?.setResult(Activity.RESULT_OK, intent)
            }
            if (activity != null) {
                activity?.finish()
            }
        }

        dialog?.setOnCancelListener {
            val intent = Intent()
            intent.putExtra("RESULT_SUCCESS_LOGIN", false)
            dialog.dismiss()
            if (activity != null) {
                activity?.setResult(Activity.RESULT_OK, intent)
            }
            if (activity != null) {
                activity?.finish()
            }
        }
        dialog?.show()
    }

    override fun setConfirmEnabled(changeEnabled: Boolean) {
        // true switches the username hint to the email label, and false switches it back to the
        // username label.
        usernameLabel
            .hint = if (changeEnabled) getString(R.string.operator_login_email)
        else getString(R.string.operator_login_username)
    }

    override fun showBetPlaced(username: String, password: String) {
        // Fills both fields, for example with values from a restored credential. The EDITABLE
        // buffer keeps them editable.
        this.operatorUsername
            .setText(username, TextView.BufferType.EDITABLE)
        this.operatorPassword
            .setText(password, TextView.BufferType.EDITABLE)
    }

    /**
     * Asks the Credentials API for a saved password login. On success, the credential goes
     * straight to the presenter. If the user must pick an account, the resolution is started with
     * code 3586 and finishes in onActivityResult. Any other ApiException is only logged.
     */
    override fun showLoading3() {
        Logger.d("Restoring credentials from Google Account")
        val credentialsClient = Credentials.getClient(activity as Activity)
        credentialsClient.request(CredentialRequest.Builder()
            .setPasswordLoginSupported(true)
            .build())
            .addOnCompleteListener(object : OnCompleteListener<CredentialRequestResponse> {
                override fun onComplete(task: Task<CredentialRequestResponse>) {
                    // The && short-circuits, so task.result is read only from a successful task.
                    if (task.isSuccessful && task.result != null) {
                        Logger.d("Credentials restored")
                        task.result?.credential?.let { presenter?.onCredentialReceived(it) }
                        return
                    }

                    val e = task.exception
                    if (e is ResolvableApiException) {
                        startCredentialResolution(e)
                    } else if (e is ApiException) {
                        Logger.e(e, "Failed to send resolution.")
                    }
                }
            })
    }

    override fun showOddsChange(operatorName: String) {
        val keyguardManager: KeyguardManager =
            activity?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Only a device with a secure lock screen gets a prompt. Without one, login is disabled
        // and the presenter moves straight to CONFIRMED_CREDENTIALS, with no setPasswordVisible
        // call.
        if (keyguardManager.isKeyguardSecure) {
            presenter?.setLoginEnabled(true)
            context?.let {
                val biometricManager =
                    BiometricManager.from(it)
                // Both branches open the same prompt, which also allows the device credential.
                // Only the title changes: the biometric label when canAuthenticate returns
                // BIOMETRIC_SUCCESS, otherwise the lock-screen label.
                if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                    val title = getString(R.string.biometric_login_label)
                    showBiometricPrompt(operatorName, title)
                } else {
                    val title = getString(R.string.lock_screen_password_label)
                    showBiometricPrompt(operatorName, title)
                }
            }
        } else {
            presenter?.setLoginEnabled(false)
            presenter?.showOperator(OperatorLoginPresenter.LoginState.CONFIRMED_CREDENTIALS)
        }
    }

    /**
     * Does nothing when there is no context. Otherwise it builds a yes/no confirmation with the
     * operator image and a message formatted with date.
     */
    override fun showStake(date: String, imageUrl: String) {
        val context = context
        if (context != null) {
            // Init view
            val builder = AlertDialog.Builder(context)

            val view = layoutInflater.inflate(R.layout.operator_dialog, null)
            val operatorLogo =
                view.findViewById<ImageView>(R.id.operator_success_image)
            Picasso.get()
                .load(imageUrl)
                .into(operatorLogo)

            val confirmationMessage = App.context()
                .getString(R.string.verification_bank_id, date)
            view.findViewById<TextView>(R.id.operator_message_text)
                .text = confirmationMessage
            builder.setView(view)

            // SetUp builder
            builder.setPositiveButton(App.context()
                .getString(R.string.yes_label)) { dialog, _ ->

                presenter?.sendPopupAnswer("true")

            }

            builder.setNegativeButton(App.context()
                .getString(R.string.no_label)) { dialog, _ ->
                presenter?.sendPopupAnswer("false")
            }

            builder.setOnCancelListener {
                presenter?.sendPopupAnswer("false")
            }
            builder.show()
        }
    }

    /**
     * Forwards the embedded web view's result and code to the presenter unchanged.
     */
    override fun onResult(result: String, code: Int) {
        presenter?.showFieldError(result, code)
    }

    override fun showWarning(message: String, imageUrl: String) {
        val pinDialogFragment = PinDialogFragment.newInstance(message, imageUrl)

        // Targeting this fragment lets the PIN dialog call onPinEntered and onPinCancelled here.
        pinDialogFragment.setTargetFragment(this, 0)
        showFullscreenDialog(pinDialogFragment)


    }

    /**
     * Answers are sent before the dialog is dismissed. A null dialog is tolerated.
     */
    override fun onAccept(dialog: androidx.fragment.app.DialogFragment?) {
        presenter?.sendPopupAnswer("true")
        dialog?.dismiss()
    }

    override fun onCancel(dialog: androidx.fragment.app.DialogFragment?) {
        presenter?.sendPopupAnswer("false")
        dialog?.dismiss()
    }

    /**
     * Unlike onCancel, this sends "false" without dismissing the dialog.
     */
    override fun onPinCancelled(dialog: androidx.fragment.app.DialogFragment) {
        presenter?.sendPopupAnswer("false")
    }

    override fun onPinEntered(dialog: androidx.fragment.app.DialogFragment, pin: String) {
        // The PIN travels through the same sendPopupAnswer as the "true" and "false" answers, so
        // the presenter receives one of those strings or the PIN.
        presenter?.sendPopupAnswer(pin)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d("onActivityResult:" + requestCode)
        when (requestCode) {
            // Returns early, so super.onActivityResult is skipped for this code only. The password
            // is made visible only when the result is RESULT_OK, and CONFIRMED_CREDENTIALS follows
            // in both cases.
            3584 -> {
                presenter?.setPasswordVisible(resultCode == Activity.RESULT_OK)
                presenter?.showOperator(OperatorLoginPresenter.LoginState.CONFIRMED_CREDENTIALS)
                return
            }
            // 3585 is the request code that saveCredentials passes when saving needs user
            // confirmation.
            3585 -> {
                if (resultCode == Activity.RESULT_OK) {
                    Logger.d("Credentials saved")
                    Toast.makeText(activity as Activity, "Credentials saved", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Logger.d("Credentials saved: Canceled by user")
                }
            }
            // 3586 is the request code used by startCredentialResolution. On RESULT_OK, data must
            // be non-null, or the !! throws. A missing credential extra is ignored.
            3586 -> if (resultCode == Activity.RESULT_OK) {
                val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                if (credential != null) {
                    presenter?.onCredentialReceived(credential)
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A SendIntentException is only logged, so the login form stays as it is with nothing filled
     * in.
     */
    private fun startCredentialResolution(resolvable: ResolvableApiException) {
        try {
            resolvable.startResolutionForResult(activity as Activity, 3586)
        } catch (e: IntentSender.SendIntentException) {
            Logger.e(e, "Failed to send resolution on credentials.")
        }
    }

    private fun saveCredentials(username: String, password: String, operator: String) {
        Logger.d("Storing credentials in Google Account")
        // The credential id joins the operator name and username. For example, operator "Op" and
        // username "bob" give the id "Op: bob", with "Op" also used as the display name.
        val credential = Credential.Builder(operator + ": " + username)
            .setName(operator)
            .setPassword(password)
            .build()
        Credentials.getClient(activity as Activity)
            .save(credential)
            .addOnCompleteListener(object : OnCompleteListener<Void?> {
                override fun onComplete(task: Task<Void?>) {
                    // Success shows a toast. A save that needs confirmation is resolved with code
                    // 3585, and any other failure is logged only when an exception is present.
                    if (task.isSuccessful) {
                        Toast.makeText(activity, "Credentials saved", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    val e = task.exception
                    if (e is ResolvableApiException) {
                        try {
                            e.startResolutionForResult(activity as Activity, 3585)
                        } catch (e1: IntentSender.SendIntentException) {
                            Logger.e(e1, "Failed to send resolution. ")
                        }
                    } else {
                        e?.let { Logger.e(it, "Failed to send resolution. ") }
                    }
                }
            })
    }

    /**
     * The description is formatted with the same title and the operator name. Allowing the device
     * credential lets a PIN, pattern or password replace biometrics.
     */
    private fun showBiometricPrompt(operatorName: String, title: String) {
        val promptInfo = BiometricPrompt.PromptInfo
            .Builder()
            .setTitle(title)
            .setDescription(getString(R.string.biometric_description_login, title, operatorName))
            .setDeviceCredentialAllowed(true)
            .build()

        biometricPrompt = BiometricPrompt(this,
            ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                // Errors include the user cancelling the prompt. Every error still moves the
                // presenter to CONFIRMED_CREDENTIALS, but keeps the password hidden.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    presenter?.setPasswordVisible(false)
                    presenter?.showOperator(OperatorLoginPresenter.LoginState.CONFIRMED_CREDENTIALS)
                }

                // Called for a rejected attempt while the prompt stays open. The attempt only
                // shows an error, and the presenter's state does not change.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    showError("Authentication failed")
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    presenter?.setPasswordVisible(true)
                    presenter?.showOperator(OperatorLoginPresenter.LoginState.CONFIRMED_CREDENTIALS)
                }
            })

        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * An empty URL or text hides the view with INVISIBLE, so it keeps its space in the layout.
     * Otherwise the whole text, from 0 to its length, is underlined, and a click opens the parsed
     * URL with ACTION_VIEW.
     */
    private fun bindTermsLink(view: TextView, linkUrl: String, linkText: String) {
        if (linkUrl.isEmpty() || linkText.isEmpty()) {
            view.visibility = View.INVISIBLE
            return
        }

        val spanString = SpannableString(linkText)
        spanString.setSpan(UnderlineSpan(), 0, linkText.length, 0)

        view.apply {
            visibility = View.VISIBLE
            text = spanString
            setOnClickListener {
                val browserIntent = Intent()
                browserIntent.action = Intent.ACTION_VIEW
                browserIntent.data = Uri.parse(linkUrl)
                startActivity(browserIntent)
            }
        }
    }
}
