/*
 * Displays a vertical list of bar-chart rows, one per operator, built from a chart, an operator
 * list and a currency. newInstance packs these values into the fragment arguments, and
 * onViewCreated unpacks them. onViewCreated then finds the largest total and gives
 * OperatorBarChartAdapter a list of OperatorItemViewData. Every row carries that same maximum, so
 * all bars scale against one top value.
 */
package app.charts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldefen.android.R
import app.betting.model.Operator
import app.model2.BarChart
import app.model2.BarChartEntry
import com.daldefen.android.ui.common.ItemViewData

class BarChartFragment : Fragment() {


	private lateinit var barChartList: RecyclerView

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.bar_chart_fragment, container, false)
    }

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

        // A missing chart argument yields null. That null later gives a max of 0 and only
        // zero-amount rows, one per operator.
        val barChart = if (arguments?.containsKey(EXTRA_BAR_CHART) == true) arguments?.getSerializable(EXTRA_BAR_CHART) as BarChart? else null
        val operators = arguments?.getSerializable(EXTRA_OPERATORS) as List<Operator>
        val currency = arguments?.getString(EXTRA_CURRENCY) ?: ""

		barChartList = view.findViewById(R.id.bar_chart_list)
		barChartList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val adapter = OperatorBarChartAdapter(view.context)
		barChartList.adapter = adapter

		// Largest totalAmount across the entries, starting from 0, so an absent chart or
		// all-negative totals give 0; e.g. totals 120.5 and 80 give 120.5f.
		val max = barChart?.entries?.fold(0.0f, { max, entry -> if (entry.totalAmount > max) entry.totalAmount.toFloat() else max }) ?: 0.0f

        val items = mutableListOf<ItemViewData.OperatorItemViewData>()

		// Entry rows keep the chart's order, and an entry whose operatorId matches no operator
		// gets no row.
		for (entry in barChart?.entries ?: emptyList()) {
			val operator = operators.firstOrNull { it.id == entry.operatorId }

			if (operator != null) {
				val item = ItemViewData.OperatorItemViewData(barEntry = entry, operator = operator, maxValue = max, currency = currency)
                items.add(item)
			}
		}

		// add operators that have no entry in the bar chart
		for (operator in operators) {
			// These rows come after all entry rows; e.g. operators A, B and C with entries for C
			// and A give rows C, A, B, with B at zero.
			val entry: BarChartEntry? = barChart?.entries?.firstOrNull { it.operatorId == operator.id }

			if (entry == null) {
				val empty = BarChartEntry(operatorId = operator.id, operatorName = operator.name, totalAmount = 0.0, betsStats = emptyList())
				val item = ItemViewData.OperatorItemViewData(barEntry = empty, operator = operator, maxValue = max, currency = currency)
                items.add(item)
			}
		}

        adapter.updateItems(items)
	}

    companion object {
        private const val EXTRA_BAR_CHART = "EXTRA_BAR_CHART"
        private const val EXTRA_OPERATORS = "EXTRA_OPERATORS"
        private const val EXTRA_CURRENCY = "EXTRA_CURRENCY"

        fun newInstance(barChart: BarChart?, operators: List<Operator>, currency: String): BarChartFragment {
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_BAR_CHART, barChart)
            // Copied into an ArrayList so the list can be stored with putSerializable.
            bundle.putSerializable(EXTRA_OPERATORS, ArrayList(operators))
            bundle.putString(EXTRA_CURRENCY, currency)
            val fragment = BarChartFragment()
            fragment.arguments = bundle
            return fragment
        }
	}

}
