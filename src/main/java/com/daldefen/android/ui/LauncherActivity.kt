/*
 * Gates app start-up behind location, initialization, configuration and onboarding, then hands off
 * to the main or wizard screen. Each resume subscribes to App.locationSubject, and every emission
 * chains into AppInitializer.stateSubject, then ConfigurationRepository.initStateSubject, then the
 * wizard state. Each step subscribes only once the previous one reaches its ready state. Failures
 * swap the loading logo for a location, configuration or update panel, whose buttons retry or
 * leave. Each observe method disposes its previous subscription first, and onPause disposes all
 * four.
 */
package com.daldefen.android.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import account.UserStorage
import androidx.appcompat.app.AppCompatActivity
import app.App
import app.appName
import app.model2.AndroidVersion
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.daldefen.android.AppInitializer
import com.daldefen.android.ConfigurationRepository
import com.daldefen.android.R
import com.daldefen.android.ui.custom.DaldefenLoading
import com.daldefen.android.ui.wizard.WizardActivity
import com.daldefen.android.ui.wizard.WizardHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import location.LocationTracker
import logging.Logger

class LauncherActivity : AppCompatActivity() {

    private lateinit var progressBar: DaldefenLoading

    private lateinit var locationNeededContainer: View
    private lateinit var locationPermissionMessage: TextView
    private lateinit var locationRetryButton: Button
    /**
     * Records whether the location retry button was already tapped once. From the second tap on,
     * the button also opens the app's settings page.
     */
    private var locationRequested = false

    private lateinit var configurationNeededContainer: View
    private lateinit var errorMessageView: TextView
    private lateinit var configurationRetryButton: Button

    private lateinit var updateNeededContainer: View
    private lateinit var updateOkButton: Button
    private lateinit var updateCancelButton: Button

    private var configurationSubscription: Disposable? = null
    private var stateSubscription: Disposable? = null
    private var resumeSubscription: Disposable? = null
    private var onboardingSubscription: Disposable? = null

    /**
     * Created with the activity as owner. The tracker reports a refused permission through this
     * callback, which swaps the loading logo for the location panel.
     */
    private val permissionHelper = LocationTracker(this, object: LocationTracker.LocationCallback {
        override fun onPermissionDenied() {
            showLocationNeeded()
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.launcher_activity_layout)

        // Loading
        progressBar = findViewById(R.id.loading_logo)

        // Location
        locationNeededContainer = findViewById(R.id.location_container)
        locationPermissionMessage = findViewById(R.id.location_permission_message)
        locationPermissionMessage.text = getString(R.string.location_needed, appName)
        locationRetryButton = findViewById(R.id.location_retry_button)
        // The first tap only re-checks permission, and later taps open settings before
        // re-checking. Either way the panel is hidden first, so the logo shows while the check
        // runs.
        locationRetryButton.setOnClickListener {
            // Open Settings
            if (locationRequested) {
                openAppSettings()
            }
            else {
                locationRequested = true
            }

            hideLocationNeeded()
            checkLocationPermission()
        }

        // Configuration
        configurationNeededContainer = findViewById(R.id.configuration_container)
        errorMessageView = findViewById(R.id.error_message)
        configurationRetryButton = findViewById(R.id.configuration_retry_button)
        // Hides the error panel and requests the configuration again. The configuration
        // subscription stays active until onPause, so the state that follows is handled by the
        // same when in observeConfiguration.
        configurationRetryButton.setOnClickListener {
            hideConfigurationNeeded()
            ConfigurationRepository.refreshConfiguration()
        }

        // Update
        updateNeededContainer = findViewById(R.id.update_container)
        updateOkButton = findViewById(R.id.update_button)
        updateOkButton.setOnClickListener {
            openStoreUpdate()
        }

        updateCancelButton = findViewById(R.id.cancel_button)
        updateCancelButton.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // Subscribed here and disposed in onPause, so the start-up chain only advances while the
        // screen is in front.
        resumeSubscription = App.locationSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                observeLocationState()
            }
    }

    override fun onStart() {
        super.onStart()
        checkLocationPermission()
        permissionHelper.startLocationUpdates()
    }

    override fun onStop() {
        super.onStop()
        permissionHelper.stopLocationUpdates()
    }

    private fun observeLocationState() {
        stateSubscription?.dispose()
        stateSubscription = AppInitializer.stateSubject.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A null state is skipped. NOT_STARTED kicks off initialization and waits for a
                // later emission, and every state other than DONE is ignored.
                when(it ?: return@subscribe) {
                    AppInitializer.InitState.NOT_STARTED -> AppInitializer.start()
                    AppInitializer.InitState.DONE -> {
                        observeConfiguration()
                    }
                    else -> {return@subscribe}
                }
        }
    }

    private fun observeConfiguration() {
        configurationSubscription?.dispose()
        configurationSubscription = ConfigurationRepository.initStateSubject.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only the three load states listed act, and any other state or null is ignored.
                // On success, dynamic links are read and then the onboarding state decides the
                // next screen.
                when (it ?: return@subscribe) {
                    ConfigurationRepository.LoadState.INITIAL_LOAD_SUCCESS -> {
                        handleIncomingDeepLinks()
                        observeOnboarding()
                    }
                    ConfigurationRepository.LoadState.INITIAL_LOAD_FAILED -> {
                        showConfigurationError("configuration_failed")
                    }
                    ConfigurationRepository.LoadState.NEED_UPDATE_APP -> {
                        showUpdateNeeded()
                    }
                    else -> {return@subscribe}
                }
            }
    }

    private fun observeOnboarding() {
        onboardingSubscription?.dispose()
        onboardingSubscription = WizardHelper.getStateSubject().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // DONE opens MainActivity and finishes the launcher. NOT_STARTED opens the wizard
                // without finishing, so the launcher stays beneath it. Any other state does
                // nothing.
                if (it == WizardHelper.State.DONE) {
                    Logger.info("Start Main")
                    val intent = Intent(this, MainActivity::class.java)
                    // Copies all extras from the intent that launched this activity, so the next
                    // screen receives them too.
                    intent.putExtras(getIntent())
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                } else if (it == WizardHelper.State.NOT_STARTED) {
                    Logger.info("Start Wizard")
                    val intent = Intent(this, WizardActivity::class.java)
                    intent.putExtras(getIntent())
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            }
    }

    /**
     * The success listener is bound to this activity, so it is removed when the activity stops.
     * The failure listener is not bound and only logs.
     */
    private fun handleIncomingDeepLinks() {
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this, DeepLinkListener)
            .addOnFailureListener(ErrorListener)
    }

    private fun openAppSettings () {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }

    private fun openStoreUpdate() {
        try {
            // The update URL comes from the current value of androidVersionSubject. Only a missing
            // handler for the URL is caught and logged.
            val androidVersion = ConfigurationRepository.androidVersionSubject.value as AndroidVersion
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(androidVersion.apkUrl)
            startActivity(intent)
        } catch (x: ActivityNotFoundException) {
            Logger.error(x)
        }
    }

    private fun showLocationNeeded() {
        progressBar.setGone()
        locationNeededContainer.setVisible()
    }

    private fun hideLocationNeeded() {
        locationNeededContainer.setGone()
        progressBar.setVisible()
    }

    private fun showConfigurationError(error: String?) {
        progressBar.setGone()
        errorMessageView.text = error
        configurationNeededContainer.setVisible()
    }

    private fun hideConfigurationNeeded() {
        configurationNeededContainer.setGone()
        progressBar.setVisible()
    }

    private fun showUpdateNeeded() {
        progressBar.setGone()
        updateNeededContainer.setVisible()
    }

    /**
     * Re-checking only restarts the tracker's location updates. A refusal comes back through the
     * onPermissionDenied callback given at construction.
     */
    fun checkLocationPermission() {
        permissionHelper.startLocationUpdates()
    }

    override fun onPause() {
        super.onPause()

        // Disposing all four here means the next onResume rebuilds the chain from the location
        // step.
        resumeSubscription?.dispose()
        stateSubscription?.dispose()
        configurationSubscription?.dispose()
        onboardingSubscription?.dispose()
    }

    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // For this request code, a first result of granted re-checks, while a refusal or an empty
        // result does nothing here. Every other request code goes to the tracker.
        if (requestCode == 5002) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                checkLocationPermission()
            }
        }
        else {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data:Intent?) {
        when(requestCode) {
            // For the location-settings request, OK only logs, and a cancel logs and re-checks so
            // the tracker starts again. Other result codes for that request are ignored, and every
            // other request goes to the superclass.
            LocationTracker.REQUEST_CODE_LOCATION_SETTINGS-> when(resultCode) {
                android.app.Activity.RESULT_OK -> {
                    Logger.info("onActivityResult: GPS Enabled by user")
                }

                android.app.Activity.RESULT_CANCELED -> {
                    Logger.info("onActivityResult: User rejected GPS request")
                    checkLocationPermission()
                }

            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
    /**
     * Stores a referral code from an incoming dynamic link when the link text contains
     * "referencecode".
     */
    private object DeepLinkListener: OnSuccessListener<PendingDynamicLinkData> {
        override fun onSuccess(linkData : PendingDynamicLinkData?) {
            val deepLink = linkData?.link
            deepLink?.let {
                if (it.toString().contains("referencecode")) {
                    // Takes everything after the last slash. For a link ending in
                    // "/referencecode/AB12", the code is "AB12". With no slash, lastIndexOf gives
                    // -1, the index becomes 0 and the whole link is kept. A trailing slash yields
                    // an empty code.
                    val index = it.toString().lastIndexOf("/") + 1
                    val referenceCode = it.toString().substring(index)
                    UserStorage(App.appContext).setReferenceCode(referenceCode)
                }
            }
        }
    }

    private object ErrorListener: OnFailureListener {
        override fun onFailure(exception: Exception) {
            Logger.debug("handleIncomingDeepLinks: ${exception.message}")
        }
    }
}
