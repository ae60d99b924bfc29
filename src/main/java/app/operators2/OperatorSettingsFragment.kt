/*
 * Shows the user's operators as a list with a total balance above it and passes every list gesture
 * and menu action to the presenter, which answers through the ResultsView methods. The views are
 * bound in onViewCreated, so the presenter must not call showTotalBalance, showItems or showItem
 * before then. Other screens are never started here: each on-method posts an
 * AccountEvent.ActivityRequest whose lambda builds the Intent from the origin context the receiver
 * hands it. Web view pages are added as child fragments in a container, and their results come
 * back through onResult to the presenter.
 */
package app.operators2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.betting.PropertiesWebView
import app.betting.model.Operator
import app.AccountEvent
import app.App
import logging.Logger
import app.mvp.BaseFragment
import app.mvp.ResultsView
import app.mvp.TeamView
import app.operators.CurrencyBalance
import app.ui.helpers.setInvisible
import app.ui.helpers.setVisible
import app.util2.CurrencyFormatter
import com.daldefen.android.R
import com.daldefen.android.ui.common.ItemViewData.OperatorSettingViewData
import com.daldefen.android.ui.common.WebViewBaseFragment.ResultCallback
import com.daldefen.android.ui.operators.OperatorCredentialsActivity
import com.daldefen.android.ui.operators.OperatorDepositWithdrawalActivity
import com.daldefen.android.ui.operators.OperatorInfoActivity
import com.daldefen.android.ui.operators.OperatorLoginActivity
import com.daldefen.android.ui.operators.OperatorLogoutActivity
import com.daldefen.android.ui.operators.OperatorRegisterActivity
import com.daldefen.android.ui.operators.OperatorSettingsPresenter
import com.daldefen.android.ui.operators.TransactionType

/**
 * Serves as the ResultsView that the presenter drives and as the ResultCallback that receives web
 * view results.
 */
class OperatorSettingsFragment : BaseFragment<ResultsView, TeamView>(), ResultsView, ResultCallback {

    /**
     * Every lateinit view field below is assigned in onViewCreated, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var adapter: OperatorSettingsAdapter

    private lateinit var totalBalanceCurrency: TextView
    private lateinit var totalBalanceAmount: TextView

    private lateinit var webViewContainer: View

    override fun getTitle(): String {
        return App.context().getString(R.string.title_operator_settings)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the fragment never gets onCreateOptionsMenu or onOptionsItemSelected,
        // so the bonus and info items would not appear.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The two known ids return true from inside their branches, and any other id falls through
        // to the superclass so the host can handle it.
        return when (item.itemId) {
            R.id.action_bonus -> {
                // If there is no presenter the toggle is dropped, but the item is still reported
                // as handled.
                presenter?.onBonusToggle()
                return true
            }

            R.id.action_info -> {
                openInfoScreen()
                return true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun openInfoScreen() {
        // Only the Intent factory is posted, so the receiver chooses the Context used to start the
        // activity.
        App.postMessage(
            AccountEvent.ActivityRequest { origin -> Intent(origin, OperatorInfoActivity::class.java) })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.operator_menu, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.operator_settings_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        totalBalanceCurrency = view.findViewById(R.id.operator_settings_currency)
        totalBalanceAmount = view.findViewById(R.id.operator_settings_total_balance)

        recyclerView = view.findViewById(R.id.recycler_view)
        webViewContainer = view.findViewById(R.id.web_view_container)

        // requireActivity throws if the fragment is not attached, which cannot happen while
        // onViewCreated is running.
        layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.layoutManager = layoutManager
        // This tells RecyclerView that changes to the adapter's contents do not change its own
        // size, so it can skip a re-layout of the parent.
        recyclerView.setHasFixedSize(true)

        // Each callback forwards only the item's operator to the presenter method of the same
        // name, and it is a no-op when there is no presenter.
        adapter = OperatorSettingsAdapter(
            view.context, object : OperatorSettingsAdapter.Callback {
                override fun onItemClick(item: OperatorSettingViewData) {
                    presenter?.onItemClick(item.operator)
                }

                override fun onItemLongClick(item: OperatorSettingViewData) {
                    presenter?.onItemLongClick(item.operator)
                }

                override fun onItemDelete(item: OperatorSettingViewData) {
                    presenter?.onItemDelete(item.operator)
                }

                override fun onItemEdit(item: OperatorSettingViewData) {
                    presenter?.onItemEdit(item.operator)
                }

                override fun onItemMove(item: OperatorSettingViewData) {
                    presenter?.onItemMove(item.operator)
                }

                override fun onItemSwipe(item: OperatorSettingViewData) {
                    presenter?.onItemSwipe(item.operator)
                }
            }
        )
        recyclerView.adapter = adapter
    }

    override fun showTotalBalance(balance: CurrencyBalance?) {
        // A null balance clears both texts instead of hiding the views, so the header keeps its
        // space.
        if (balance != null) {
            totalBalanceCurrency.text = balance.currencyCode
            totalBalanceAmount.text = CurrencyFormatter.format(balance.balance)
        } else {
            totalBalanceCurrency.text = ""
            totalBalanceAmount.text = ""
        }
    }

    override fun showItems(items: List<OperatorSettingViewData>) {
        // The list is made visible again every time a new item list arrives.
        recyclerView.setVisible()
        adapter.setItems(items)
    }

    override fun showItem(propertiesWebView: PropertiesWebView) {
        Logger.log("displayWebView")
        // The container is made invisible before the child fragment is added.
        webViewContainer.setInvisible()
        val fragment = OperatorWebViewFragment.newInstance(propertiesWebView)
        childFragmentManager
            .beginTransaction()
            .add(
                R.id.web_view_container,
                fragment,
                "fragment${propertiesWebView.operatorId}"
            )
            .commit()
    }

    /**
     * Results from the web view fragment are passed to the presenter unchanged.
     */
    override fun onResult(result: String, resultItem: Int) {
        presenter?.onWebViewResult(result, resultItem)
    }

    /**
     * The login, credentials, register, deposit, withdrawal and logout handlers all follow the
     * same pattern: post a request whose lambda builds the matching Intent for this operator.
     */
    override fun onLogin(operator: Operator) {
        App.postMessage(
            AccountEvent.ActivityRequest { origin ->
                OperatorLoginActivity.newIntent(origin, operator)
            }
        )
    }

    override fun onCredentials(operator: Operator) {
        App.postMessage(
            AccountEvent.ActivityRequest { origin ->
                OperatorCredentialsActivity.createIntent(origin, operator.id)
            }
        )
    }

    override fun onRegister(operator: Operator) {
        App.postMessage(
            AccountEvent.ActivityRequest { origin ->
                OperatorRegisterActivity.createIntent(origin, operator)
            }
        )
    }

    override fun onDeposit(operator: Operator) {
        App.postMessage(
            AccountEvent.ActivityRequest { origin ->
                OperatorDepositWithdrawalActivity.createIntent(origin, operator, TransactionType.DEPOSIT)
            }
        )
    }

    override fun onWithdrawal(operator: Operator) {
        App.postMessage(
            AccountEvent.ActivityRequest { origin ->
                OperatorDepositWithdrawalActivity.createIntent(origin, operator, TransactionType.WITHDRAWAL)
            }
        )
    }

    override fun onLogout(operator: Operator) {
        App.postMessage(
            AccountEvent.ActivityRequest { origin ->
                Intent(origin, OperatorLogoutActivity::class.java)
                    .apply {
                        // For this putExtra call to compile, Operator must be Parcelable or
                        // Serializable; the logout screen reads it under this key.
                        putExtra("EXTRA_OPERATOR", operator)
                    }
            }
        )
    }

    override fun createPresenter(): TeamView {
        // The presenter's data source gets the app-wide operators manager and API client.
        return OperatorSettingsPresenter(
            OperatorSettingsSource(
                operatorsManager = App.operatorsManager,
                api = App.api,
            )
        )
    }

    companion object Factory {

        fun createFragment(): OperatorSettingsFragment {
            val arguments = Bundle()
            // The flag is set in the arguments bundle before the fragment is returned.
            arguments.putBoolean("EXTRA_DISPLAY_HOME_AS_UP", true)
            val fragment = OperatorSettingsFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
