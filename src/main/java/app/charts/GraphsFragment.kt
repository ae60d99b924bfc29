/*
 * Hosts four chart pages in a ViewPager with dot tabs and reports page changes to the presenter
 * made in createPresenter. The presenter drives the screen through ScoreSelectionView.
 * showSelection rebuilds the pager from GraphsViewData and opens the requested page. showError
 * swaps the charts for a message.
 */
package app.charts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.mvp.BaseFragment
import app.mvp.PagerView2
import app.mvp.ScoreSelectionView
import app.ui.helpers.setGone
import app.ui.helpers.setVisible
import com.google.android.material.tabs.TabLayout
import com.daldefen.android.R
import com.daldefen.android.ui.graph.GraphsPresenter

class GraphsFragment : BaseFragment<ScoreSelectionView, PagerView2>(), ScoreSelectionView, ViewPager.OnPageChangeListener {

  /**
   * All views are lateinit and are assigned in onViewCreated, so touching them earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var viewPager: ViewPager
  private lateinit var tabLayout: TabLayout
  private lateinit var messageContainer: View
  private lateinit var messageText: TextView
  private lateinit var graphsContainer: View

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.graphs_fragment, container, false)
  }

  override fun showError(text: String) {
      messageContainer.setVisible()
      messageText.text = text
      graphsContainer.setGone()
  }

  /**
   * Page order is fixed as line chart, operator pie, status pie, then bar chart, and i picks among
   * these; e.g. i = 3 opens the bar chart.
   */
  override fun showSelection(viewData: GraphsViewData, i: Int) {
    val adapter = FragmentListAdapter(childFragmentManager)
    adapter.addFragment(LineChartFragment.newInstance(viewData.graphs?.lineChart, viewData.currency))
    adapter.addFragment(PieChartFragment2.newInstance(viewData.graphs?.opsPieChart, viewData.currency))
    adapter.addFragment(PieChartFragment.newInstance(viewData.graphs?.statusPieChart))
    adapter.addFragment(BarChartFragment.newInstance(viewData.graphs?.barChart, viewData.operators, viewData.currency))

    viewPager.adapter = adapter
    viewPager.addOnPageChangeListener(this)
    viewPager.currentItem = i
  }

  override fun onPageScrollStateChanged(state: Int) {

  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

  }

  override fun onPageSelected(position: Int) {
    // Passes the index, in showSelection's page order, to the presenter if one is attached.
    presenter?.setPage(position)
  }

  override fun getTitle(): String {
    return ""
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    viewPager = view.findViewById(R.id.graphs_view_pager)
    tabLayout = view.findViewById(R.id.tabDots)
    // With autoRefresh set to true, the dots follow later adapter changes, such as the adapter set
    // in showSelection.
    tabLayout.setupWithViewPager(viewPager, true)

    messageContainer = view.findViewById(R.id.message_container)
    messageText = view.findViewById(R.id.message_text)
    graphsContainer = view.findViewById(R.id.graphs_container)
  }

  override fun createPresenter(): PagerView2 {
    return GraphsPresenter(GraphsLoader())
  }
}
