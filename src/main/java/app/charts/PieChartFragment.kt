/*
 * Draws a pie chart of bet statuses from a StatusPieChart passed in the fragment's arguments.
 * newInstance stores the chart under EXTRA_PIE_CHART. X4 reads it back, looks up the chart view
 * and calls setupChart. setupChart builds one coloured slice for each status present and applies
 * fixed styling to the data, legend and labels.
 */
package app.charts

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.betting.BetStatus
import app.model2.StatusPieChart
import b2.n_2
import b2.o_2
import b2.p_2
import com.github.mikephil.charting.charts.PieChart
import com.daldefen.android.R
import y.a_2

class PieChartFragment() : Fragment() {

    companion object {
        fun newInstance(pieChart: StatusPieChart?): PieChartFragment {
            // This key must match the one read back in X4.
            val args = Bundle().apply { putParcelable("EXTRA_PIE_CHART", pieChart) }
            return PieChartFragment().apply { H5(args) }
        }
    }

    /**
     * Assigned in X4 before setupChart runs; setupChart reads chart.context, so it cannot be
     * called earlier.
     */
    private lateinit var chart: PieChart

    private fun setupChart(statusPieChart: StatusPieChart?) {
        val entries = mutableListOf<p_2>()
        val colors = mutableListOf<Int>()

        val wonColour = a_2.d(chart.context, R.color.pie_chart_won_color)
        val lostColour = a_2.d(chart.context, R.color.pie_chart_lost_color)
        val openColour = a_2.d(chart.context, R.color.pie_chart_open_color)
        val cancelledColour = a_2.d(chart.context, R.color.graph_yellow_color)
        val cashedOutColour = a_2.d(chart.context, R.color.graph_yellow_color)

        // Walking BetStatus.values() orders the slices by enum declaration, not by the order of
        // the incoming entries. Only the first entry for each status is used. A null chart or a
        // missing status adds no slice.
        BetStatus.values().forEach { status ->
            val entry = statusPieChart?.entries?.firstOrNull { it.status == status } ?: return@forEach
            entries.add(p_2(entry.percentage, entry.status.label))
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

        val dataSet = o_2(entries, null)
        dataSet.J0(colors)

        val data = n_2(dataSet);
        data.t(c2.e_2(chart))
        data.v(11f)
        data.u(Color.WHITE)

        chart.setData(data)
        chart.setDrawHoleEnabled(false)
        // The entries already hold percentages; this draws each slice's value as its share of the
        // sum of all slices.
        chart.setUsePercentValues(true)
        chart.description.g(false)
        chart.setRotationEnabled(false)

        chart.legend.apply {
            R(a2.e_2.f_2.TOP)
            P(a2.e_2.d_2.LEFT)
            Q(a2.e_2.e_3.VERTICAL)
            J(false);
            S(7f)
            T(0f)
            k(0f)
            j(30f);
            h(a_2.d(chart.context, R.color.textColorPrimary))
        }

        chart.setEntryLabelColor(Color.WHITE)
        chart.setEntryLabelTextSize(12f)
    }

    override fun C4(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pie_chart_fragment, container, false)
    }

    override fun X4(view: View, savedInstanceState: Bundle?) {
        super.X4(view, savedInstanceState)
        val entry = if (j2()?.containsKey("EXTRA_PIE_CHART") == true) j2()?.getParcelable<StatusPieChart?>("EXTRA_PIE_CHART") else null

        chart = view.findViewById(R.id.pie_chart)
        setupChart(entry)
    }
}
