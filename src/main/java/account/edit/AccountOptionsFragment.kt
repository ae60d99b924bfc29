/*
 * Shows the account options screen: a list of option rows backed by AccountOptionsAdapter, whose
 * clicks go to the presenter, which answers through the HeaderView methods here. Apart from
 * showHeaderItems, which fills the list, those methods open a screen with addFragment, log the
 * user out, or share log files. Logout posts a close request for this fragment and calls
 * navigateBack(2), but only after success on the main thread. Log sharing reads a Log folder in
 * app-specific external storage, sorts the files newest first and attaches up to seven through a
 * FileProvider share intent.
 */
package account.edit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.debug.DebugFragment
import app.mvp.BaseFragment
import app.mvp.HeaderView
import app.mvp.OptionsPresenter
import app.updatefrequency.UpdateFrequencyFragment
import com.daldefen.android.R
import com.daldefen.android.ui.account.AccountOptionsPresenter
import com.daldefen.android.ui.account.AccountScreen
import com.daldefen.android.ui.account.EditAccountFragment
import com.daldefen.android.ui.account.SettingsFragment
import com.daldefen.android.ui.common.ItemViewData.AccountOptionViewData
import com.daldefen.android.ui.terms.TermsFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import logging.Logger
import app.AccountEvent
import app.App
import io.reactivex.functions.Consumer
import java.io.File
import java.util.Arrays

class AccountOptionsFragment : BaseFragment<HeaderView, OptionsPresenter>(), HeaderView {

    companion object {
        /**
         * Sets EXTRA_DISPLAY_HOME_AS_UP to true in the arguments; an instance made with the bare
         * constructor has no such argument.
         */
        fun newInstance(): AccountOptionsFragment {
            val extras = Bundle()
            extras.putBoolean("EXTRA_DISPLAY_HOME_AS_UP", true)

            val fragment = AccountOptionsFragment()
            fragment.arguments = extras

            return fragment
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: AccountOptionsAdapter

    override fun getTitle(): String {
        return App.context().getString(R.string.title_account_options)
    }

    override fun createPresenter(): OptionsPresenter {
        return AccountOptionsPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.account_options_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recycler_view)
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)

        // The click is forwarded through a safe call on presenter, so clicks are dropped while no
        // presenter is attached.
        adapter = AccountOptionsAdapter(view.context, object : AccountOptionsAdapter.OptionListener {
            override fun onOptionSelected(item: AccountOptionViewData) {
                presenter?.onItemClicked(item)
            }
        })
        recyclerView.adapter = adapter
    }

    /**
     * adapter is lateinit and assigned in onViewCreated, so this must not be called before the
     * view exists.
     */
    override fun showHeaderItems(items: List<AccountOptionViewData>) {
        adapter.setItems(items)
    }

    override fun showHeaderDetails() {
        addFragment(UpdateFrequencyFragment())
    }

    override fun showHeaderEmpty() {
        addFragment(TermsFragment())
    }

    override fun showSettings() {
        addFragment(SettingsFragment.newInstance())
    }

    override fun showHeaderRetry() {
        addFragment(
            EditAccountFragment.newInstance(
                AccountScreen.UPDATE
            )
        )
    }

    /**
     * Does nothing unless the host is an AppCompatActivity. The logout result is observed on the
     * main thread because the success branch posts an event and navigates.
     */
    override fun showHeaderLoading() {
        (activity as? AppCompatActivity)?.let { activity ->
            App.userManager
                .logout(activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The FragmentCloseRequest lambda supplies this fragment as the one to
                        // close.
                        App.postMessage(
                            AccountEvent.FragmentCloseRequest {
                                this@AccountOptionsFragment
                            }
                        )
                        navigateBack(2)
                    }, LogoutErrorHandler
                )
        }
    }

    override fun showHeaderError() {
        addFragment(DebugFragment())
    }

    /**
     * Null when external storage is not mounted or the Log directory is missing; otherwise the
     * result of listFiles, which can itself be null.
     */
    private val logFiles: Array<File>?
        get() {
            if (isExternalStorageMounted) {
                File(
                    App.appContext.getExternalFilesDir(
                        null
                    ), "/Log"
                ).takeIf { it.exists() }.let { dir ->
                    return dir?.listFiles()
                }
            }
            return null
        }

    /**
     * Only the exact MEDIA_MOUNTED state counts; a read-only mount reports false.
     */
    private val isExternalStorageMounted: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    override fun showHeaderHint() {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val uris = ArrayList<Uri>()
        // Read once into a local so the null check, sort and loop all use the same array.
        val localLogFiles = this@AccountOptionsFragment.logFiles
        if (localLogFiles != null) {
            val files = localLogFiles.asList()
            // asList wraps the array rather than copying it, so sorting localLogFiles also
            // reorders files, and the loop below sees newest first.
            if (files.size > 1) {
                Arrays.sort(localLogFiles, LogFileComparator())
            }
            // Attach only the seven most recent log files.
            var currentIteration = 0
            val maxIterations = 6
            for (f in files) {
                // The counter is checked before each add, so indexes 0 to 6 pass and the eighth
                // file breaks: ten files give seven URIs, three files give three.
                if (currentIteration > maxIterations) {
                    break
                }
                // With no context the file is skipped but the counter still advances. The
                // authority must match a FileProvider declared by the app, and getUriForFile
                // throws IllegalArgumentException for a file outside its configured paths.
                context?.let { context ->
                    uris.add(FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", f))
                }
                currentIteration++
            }
        }
        // Sent even when uris is empty, e.g. when no Log directory exists.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        intent.type = "multipart/"
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        // Grants let the receiving app open the content URIs without holding storage permissions
        // itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivity(intent)
    }

    class LogFileComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            // Arguments are swapped so larger lastModified sorts first: a file modified at 2000
            // comes before one at 1000.
            return compareValues(o2.lastModified(), o1.lastModified())
        }
    }

    /**
     * On failure only a log entry is written: no close request is posted and no navigation
     * happens.
     */
    private object LogoutErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.e(t, "Failed to logout")
        }
    }
}
