/*
 * Shows the first-run wizard as seven info pages in a ViewPager with tab dots and a Next button.
 * Every page change, whether from a swipe or from the button, is reported to a WizardPresenter as
 * a step number. The pager moves to a given page through showNumber. Pressing Next on the last
 * page records that the wizard was completed, publishes the DONE state and closes the host
 * activity.
 */
package wizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import app.charts.FragmentListAdapter
import app.mvp.BaseFragment
import app.mvp.NumberView
import app.mvp.StatsPresenterView
import com.google.android.material.tabs.TabLayout
import com.daldefen.android.R
import com.daldefen.android.ui.wizard.WizardHelper
import com.daldefen.android.ui.wizard.WizardPresenter
import logging.Logger
import app.appName

class WizardFragment : BaseFragment<NumberView, StatsPresenterView>(), NumberView,
    ViewPager.OnPageChangeListener {

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var next: Button

    override fun getTitle(): String = ""

    override fun createPresenter(): StatsPresenterView {
        return WizardPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        root: ViewGroup?,
        savedState: Bundle?
    ): View {
        return inflater.inflate(R.layout.wizard_fragment, root, false)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        Logger.log("pageSelected: $position")
        // The presenter is nullable, and the step is dropped when it is absent.
        this.presenter?.setStep(position)
    }

    override fun showNumber(number: Int) {
        // Setting currentItem fires onPageSelected when the page actually changes, so the step is
        // reported back to the presenter.
        viewPager.currentItem = number
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = view.findViewById(R.id.wizard_view_pager)
        tabLayout = view.findViewById(R.id.tabDots)
        // With autoRefresh true the dots follow the adapter that is attached later in this method.
        tabLayout.setupWithViewPager(viewPager, true)

        next = view.findViewById(R.id.button_next)
        next.setOnClickListener {
            // Does nothing until an adapter is attached. The button does not move the pager
            // itself; it reports the next step through onPageSelected. With 7 pages, at page 5 it
            // reports step 6; at page 6 the test 7 < 7 fails and the wizard finishes.
            viewPager.adapter?.also { adapter ->
                if (viewPager.currentItem + 1 < adapter.count)
                    onPageSelected(viewPager.currentItem + 1)
                else {
                    // The completion is recorded and announced before the activity is closed.
                    WizardHelper.markFirstTimeDone()
                    WizardHelper.getStateSubject()
                        .onNext(WizardHelper.State.DONE)

                    activity?.finish()
                }
            }
        }

        // Pages are added in order and each pagePosition matches its index. The adapter's count of
        // seven decides when Next finishes the wizard.
        val adapter = FragmentListAdapter(childFragmentManager).apply {
            WizardInfoFragment.InfoFragmentFactory.newInstance(
                pagePosition = 0,
                layoutRes = R.layout.wizard_operator_fragment,
                description = getString(R.string.info2, appName)
            ).also { this.addFragment(it) }
            WizardInfoFragment.InfoFragmentFactory.newInstance(
                pagePosition = 1,
                layoutRes = R.layout.wizard_odds_fragment,
                description = getString(R.string.info4, appName)
            ).also { this.addFragment(it) }
            WizardInfoFragment.InfoFragmentFactory.newInstance(
                pagePosition = 2,
                layoutRes = R.layout.wizard_bet_fragment,
                description = getString(R.string.info6, appName)
            ).also { this.addFragment(it) }
            WizardInfoFragment.InfoFragmentFactory.newInstance(
                pagePosition = 3,
                layoutRes = R.layout.wizard_my_bets_fragment,
                description = getString(R.string.info10, appName)
            ).also { this.addFragment(it) }
            WizardInfoFragment.InfoFragmentFactory.newInstance(
                pagePosition = 4,
                layoutRes = R.layout.wizard_favourites_fragment,
                description = getString(R.string.info8, appName)
            ).also { this.addFragment(it) }
            WizardInfoFragment.InfoFragmentFactory.newInstance(
                pagePosition = 5,
                layoutRes = R.layout.wizard_secure_fragment,
                description = getString(R.string.info12, appName)
            ).also { this.addFragment(it) }
            WizardInfoFragment.InfoFragmentFactory.newInstance(
                pagePosition = 6,
                layoutRes = R.layout.wizard_location_fragment,
                description = getString(R.string.info14, appName)
            ).also { this.addFragment(it) }
        }

        viewPager.setAdapter(adapter)
        // Registering as listener makes swipes report their page to the presenter too.
        viewPager.addOnPageChangeListener(this)
    }
}
