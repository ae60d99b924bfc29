/*
 * Draws a pie chart of bet statuses from a StatusPieChart passed in the fragment's arguments.
 * newInstance stores the chart under EXTRA_PIE_CHART. onViewCreated reads it back, looks up the
 * chart view and calls setupChart. setupChart builds one coloured slice for each status present and
 * applies fixed styling to the data, legend and labels.
 */
package app.charts

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.common.enums.BetStatus
import app.model2.StatusPieChart
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.daldefen.android.R

class PieChartFragment() : Fragment() {

    companion object {
        fun newInstance(pieChart: StatusPieChart?): PieChartFragment {
            // This key must match the one read back in onViewCreated.
            val args = Bundle().apply { putParcelable("EXTRA_PIE_CHART", pieChart) }
            return PieChartFragment().apply { arguments = args }
        }
    }

    /**
     * Assigned in onViewCreated before setupChart runs; setupChart reads chart.context, so it
     * cannot be called earlier.
     */
    private lateinit var chart: PieChart

    private fun setupChart(statusPieChart: StatusPieChart?) {
        val entries = mutableListOf<PieEntry>()
        val colors = mutableListOf<Int>()

        val wonColour = ContextCompat.getColor(chart.context, R.color.pie_chart_won_color)
        val lostColour = ContextCompat.getColor(chart.context, R.color.pie_chart_lost_color)
        val openColour = ContextCompat.getColor(chart.context, R.color.pie_chart_open_color)
        val cancelledColour = ContextCompat.getColor(chart.context, R.color.graph_yellow_color)
        val cashedOutColour = ContextCompat.getColor(chart.context, R.color.graph_yellow_color)

        // Walking BetStatus.values() orders the slices by enum declaration, not by the order of
        // the incoming entries. Only the first entry for each status is used. A null chart or a
        // missing status adds no slice.
        BetStatus.values().forEach { status ->
            val entry = statusPieChart?.entries?.firstOrNull { it.status == status } ?: return@forEach
            entries.add(PieEntry(entry.percentage, entry.status.label))
            // Colours are appended in step with entries, so the colour at each index belongs to
            // the slice at the same index. Cancelled and cashed-out share one colour resource.
            when (entry.status) {
                BetStatus.OPEN -> {
                    colors.add(openColour)
                }
                BetStatus.WON -> {
                    colors.add(wonColour)
                }
                BetStatus.LOST -> {
                    colors.add(lostColour)
                }
                BetStatus.CANCELLED -> {
                    colors.add(cancelledColour)
                }
                BetStatus.CASHED_OUT -> {
                    colors.add(cashedOutColour)
                }
            }
        }

        val dataSet = PieDataSet(entries, null)
        dataSet.colors = colors

        val data = PieData(dataSet);
        data.setValueFormatter(PercentFormatter(chart))
        data.setValueTextSize(11f)
        data.setValueTextColor(Color.WHITE)

        chart.setData(data)
        chart.setDrawHoleEnabled(false)
        // The entries already hold percentages; this draws each slice's value as its share of the
        // sum of all slices.
        chart.setUsePercentValues(true)
        chart.description.isEnabled = false
        chart.setRotationEnabled(false)

        chart.legend.apply {
            verticalAlignment = Legend.LegendVerticalAlignment.TOP
            horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
            orientation = Legend.LegendOrientation.VERTICAL
            setDrawInside(false);
            xEntrySpace = 7f
            yEntrySpace = 0f
            xOffset = 0f
            yOffset = 30f;
            textColor = ContextCompat.getColor(chart.context, R.color.textColorPrimary)
        }

        chart.setEntryLabelColor(Color.WHITE)
        chart.setEntryLabelTextSize(12f)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pie_chart_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val entry = if (arguments?.containsKey("EXTRA_PIE_CHART") == true) arguments?.getParcelable<StatusPieChart?>("EXTRA_PIE_CHART") else null

        chart = view.findViewById(R.id.pie_chart)
        setupChart(entry)
    }
}
