/*
 * Shows a pie chart of named segments from a parcelable model, with a legend line per segment
 * giving its total and average in a currency. newInstance stores the model and currency in the
 * argument bundle. onViewCreated reads them back, finds the chart and calls populateChart.
 * populateChart builds one slice, one colour and one label per model entry, keying the labels by
 * name. It then rewrites the legend so that each automatic entry shows its prepared label.
 */
package app.charts

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.model2.OpsPieChart
import app.util2.CurrencyFormatter
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.daldefen.android.R
import app.App

class PieChartFragment2 : Fragment() {

    companion object PieChartFactory {
        fun newInstance(ops: OpsPieChart?, currency: String): PieChartFragment2 {
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_PIE_CHART", ops)
            bundle.putString("EXTRA_CURRENCY", currency)
            val fragment = PieChartFragment2()
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var pieChart: PieChart

    private fun populateChart(ops: OpsPieChart?, currency: String?) {
        val pieEntries = mutableListOf<PieEntry>()
        val colors = mutableListOf<Int>()
        val labels = mutableMapOf<String, String>()
        // Slice size comes from it.number, and a null model gives an empty chart. Colours are
        // added in step with the entries, so slice i takes colors[i].
        ops?.entries?.forEach {
            pieEntries.add(PieEntry(it.number, it.name))
            val label = App.context().getString(
                R.string.graphs_total_average,
                it.name,
                CurrencyFormatter.format(it.totalAmount), currency,
                CurrencyFormatter.format(it.averageAmount), currency
            )
            // Labels are keyed by name, so two entries with the same name share the last label; a
            // null name throws NullPointerException here.
            labels[it.name!!] = label
            if (!it.colour.isNullOrEmpty()) {
                // parseColor throws IllegalArgumentException on text it cannot read; a null or
                // empty colour falls back to white.
                colors.add(Color.parseColor(it.colour))
            } else {
                colors.add(Color.parseColor("#FFFFFF"))
            }
        }

        val pie = PieDataSet(pieEntries, null)

        pie.colors = colors
        val pieData = PieData(pie)

        pieData.apply {
            // Slice values are drawn with no decimals, e.g. 12.6 shows as 13.
            setValueFormatter(DefaultValueFormatter(0))
            setValueTextSize(13F)
            setValueTextColor(Color.WHITE)
        }

        pieChart.data = pieData
        pieChart.setDrawHoleEnabled(false)
        pieChart.setUsePercentValues(false)
        pieChart.description.isEnabled = false
        pieChart.isRotationEnabled = false
        // The 50 of extra left offset pushes the pie right, away from the left-aligned legend.
        pieChart.setExtraOffsets(50F, 0F, 0F, 0F)
        val legend = pieChart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.setDrawInside(false)
        legend.xEntrySpace = 7f
        legend.yEntrySpace = 0f
        legend.xOffset = 0F
        legend.yOffset = 0F
        legend.textColor = ContextCompat.getColor(pieChart.context, R.color.textColorPrimary)
        legend.textSize = 11F

        val updatedEntries = arrayListOf<LegendEntry>()
        // These entries were built from the data set just assigned, with slice names as labels.
        // Each is changed in place to its prepared text, and a name missing from the map gets a
        // null label.
        for (entry in legend.entries) {
            val newEntry = entry
            newEntry.label = labels.get(entry.label)
            updatedEntries.add(newEntry)
        }
        legend.setCustom(updatedEntries)
        pieChart.setDrawEntryLabels(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.pie_chart_ops_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ops = if ((arguments?.containsKey("EXTRA_PIE_CHART") == true) && (arguments != null)) {
            arguments?.getParcelable<OpsPieChart>(
                "EXTRA_PIE_CHART"
            )
        } else {
            null
        }
        // Currency may be null here, and it then goes into the label format as null.
        val currency = arguments?.getString("EXTRA_CURRENCY")
        // Must be found before populateChart, which uses the chart for its data and its context.
        pieChart = view.findViewById(R.id.pie_chart_ops)
        populateChart(ops, currency)
    }
}
