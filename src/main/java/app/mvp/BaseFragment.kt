/*
 * A fragment base that wires a presenter, a toolbar and loading and progress views for screens
 * implementing BaseView. onCreate fetches or creates the presenter through a BaseViewModel unless
 * app startup is not DONE. onViewCreated configures the toolbar, looks up the container views and
 * attaches the view to the presenter, and onDestroyView and onDestroy later send onViewReady and
 * unregister it. Navigation goes either through the hosting FragmentNavigation or through events
 * posted to App. View lookups are nullable, so if a layout lacks one of those ids, the calls that
 * use that view do nothing.
 */
package app.mvp

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.App
import app.AccountEvent
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import logging.Logger
import com.daldefen.android.AppInitializer
import com.daldefen.android.R
import com.daldefen.android.ui.common.DelayedProgressBarView
import com.squareup.picasso.Picasso

abstract class BaseFragment<V : BaseView, P : MvpPresenter<V>> :
    Fragment(), BaseView {

    private var loadingContainer: View? = null
    var presenter: P? = null
        private set

    private var progressContainer: View? = null
    private var progressBarView: DelayedProgressBarView? = null

    /**
     * Set only in onAttach when the host implements FragmentNavigation; navigateBack and the
     * toolbar navigation click read this lateinit field, so the host must implement that interface
     * before they are used.
     */
    lateinit var mFragmentNavigation: FragmentNavigation

    interface FragmentNavigation {
        fun onNavigateUp(): Boolean

        fun navigateTo(fragment: Int)
    }

    private var titleView: TextView? = null
    private var flagView: ImageView? = null

    private val supportActionBar: ActionBar?
        get() = (activity as AppCompatActivity?)?.supportActionBar

    abstract fun createPresenter(): P

    abstract fun getTitle(): String

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentNavigation) {
            mFragmentNavigation = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If startup has not reached DONE the presenter is never created, so presenter stays null
        // and every later presenter?. call in this fragment is skipped.
        if (AppInitializer.stateSubject.value != AppInitializer.InitState.DONE) {
            Logger.log("Trying to create Fragment when Boot is not DONE, stop here")
            return
        }

        val viewModel = ViewModelProvider(this).get(BaseViewModel::class.java) as BaseViewModel<V, P>
        // The view model is scoped to this fragment and survives configuration changes, so an
        // existing presenter is reused instead of creating a new one.
        if (viewModel.presenter == null) {
            viewModel.presenter = createPresenter()
        }
        presenter = viewModel.presenter
        presenter?.registerLifecycle(lifecycle)
    }

    override fun showProgress() {
        loadingContainer?.setVisible()
    }

    override fun showInfo(text: String) {
        context?.let {
            Toast.makeText(it, text, Toast.LENGTH_LONG).show()
        }
    }

    override fun showRetry() {
        loadingContainer?.setGone()
    }

    override fun showLoading() {
        progressContainer?.setGone()
    }

    override fun hideProgress() {
        // Only hides the soft keyboard for the fragment's window; requireView() means this must be
        // called while the fragment's view exists.
        val imm =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    override fun finishProgress(delayedProgress: DelayedProgressBarView.CompletionListener?) {
        // The wrapped listener runs after the progress animation ends: the caller's listener is
        // notified first, then the progress container is hidden. If progressBarView is null,
        // neither happens.
        progressBarView?.animateThen(object : DelayedProgressBarView.CompletionListener {
            override fun onComplete() {
                delayedProgress?.onComplete()
                progressContainer?.setGone()
            }
        })
    }

    override fun showOffline() {

    }

    override fun showWarning(text: String) {
        context?.let {
            Toast.makeText(it, text, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showError(text: String) {
    }

    override fun clearError() {

    }

    /**
     * Shows the progress container and starts the bar animating; finishProgress is the counterpart
     * that completes the animation and hides the container.
     */
    override fun showEmpty() {
        progressContainer?.setVisible()
        progressBarView?.animateTo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar setup runs only when the layout has a view with id toolbar; the built-in title
        // is turned off and the custom title view is filled from getTitle() instead.
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            titleView = view.findViewById(R.id.toolbar_title)
            flagView = view.findViewById(R.id.flag_title)
            (activity as AppCompatActivity).setSupportActionBar(toolbar)

            supportActionBar?.setDisplayShowTitleEnabled(false)
            titleView?.text = getTitle()
            // Up navigation is shown unless the arguments set EXTRA_DISPLAY_HOME_AS_UP to false;
            // missing arguments or a missing key both give true.
            supportActionBar?.setDisplayHomeAsUpEnabled(
                arguments?.getBoolean(
                    "EXTRA_DISPLAY_HOME_AS_UP",
                    true
                ) ?: true
            )

            supportActionBar?.elevation = 0F

            toolbar.setNavigationOnClickListener {
                (mFragmentNavigation).onNavigateUp()
            }
        }

        loadingContainer = view.findViewById(R.id.loading_container)
        progressContainer = view.findViewById(R.id.progress_container)
        progressBarView = view.findViewById(R.id.progress_bar_view)

        // Attaching here, after the container lookups above, means the presenter gets the view
        // only once the progress and loading views are resolved.
        presenter?.attachView(this as V)
    }

    fun addFragment(fragment: Fragment) {
        // The fragment is wrapped in a lambda and posted to App as an event; no fragment
        // transaction happens here.
        App.postMessage(AccountEvent.FragmentRequest { fragment })
    }

    fun loadFlag(flagImageUrl: String?) {
        // A null URL leaves the flag view untouched; otherwise Picasso loads the image into it and
        // the view is made visible.
        if (flagImageUrl != null) {
            flagView?.let {
                Picasso.get().load(flagImageUrl).into(it)
                it.setVisible()
            }
        }
    }

    fun addFragmentAt(index: Int, fragment: Fragment) {
        App.postMessage(AccountEvent.RootFragmentRequest(index) { fragment })
    }

    fun navigateBack(index: Int) {
        mFragmentNavigation.navigateTo(index)
    }

    fun setToolbarTitle(title: String) {
        titleView?.text = title
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unregisterLifecycle(lifecycle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.onViewReady()
    }

    fun showFullscreenDialog(fullscreenDialogFragment: DialogFragment) {
        activity?.let {
            // Adds the dialog as a plain fragment over android.R.id.content, with fade animations
            // for enter, exit, pop enter and pop exit; nothing happens when the fragment has no
            // activity.
            it.supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.fade_enter,
                    R.anim.fade_exit,
                    R.anim.fade_enter,
                    R.anim.fade_exit
                )
                .add(android.R.id.content, fullscreenDialogFragment)
                .commit()
        }
    }
}
