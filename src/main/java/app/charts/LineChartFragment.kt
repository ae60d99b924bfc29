/*
 * Shows profit and loss series on a line chart, built from a parcelable model and a currency code
 * passed in the fragment arguments. newInstance packs both into the argument bundle. onViewCreated
 * reads them back, finds the chart view, sets up dragging, zoom and the axes, then hands the x
 * axis and left axis to populateChart. populateChart turns each series into entries indexed by
 * position, draws the average as a dashed limit line, and replaces the legend with an average
 * entry and a currency caption. The lineChart field must be assigned before populateChart runs,
 * since every colour lookup goes through its context.
 */
package app.charts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.model2.LineChart2
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.daldefen.android.R
import app.App
import java.util.ArrayList

class LineChartFragment : Fragment () {

    companion object LineChartFactory {
        /**
         * Both values live in the bundle, so they survive the fragment being recreated; a null
         * data still gives a working fragment, just with empty series.
         */
        fun newInstance(data: LineChart2?, currency: String): LineChartFragment {
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_LINE_CHART", data)
            bundle.putString("EXTRA_CURRENCY", currency)
            val fragment = LineChartFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lineChart: LineChart

    private fun populateChart(data: LineChart2?, xAxis: XAxis, yAxis: YAxis, currency: String) {
        val wins = mutableListOf<Entry>()
        val losses = mutableListOf<Entry>()

        data?.let {

            // The x value is the list index, so the first profit and the first loss both sit at x
            // = 0; e.g. outcomes 10 and 4 give points (0, 10) and (1, 4).
            it.profits.forEachIndexed { index, profitLose ->
                 wins.add(Entry(index.toFloat(), profitLose.outcome.toFloat()))
            }
            it.losses.forEachIndexed { index, profitLose ->
                losses.add(Entry(index.toFloat(), profitLose.outcome.toFloat()))
            }

            // The empty label and zero text size leave the line unlabelled; the custom legend
            // entry in the same yellow explains it instead.
            val averageLimitLine = LimitLine(it.average.toFloat(), "")

            averageLimitLine.lineWidth = 2F
            averageLimitLine.enableDashedLine(10F, 10F, 0F)

            averageLimitLine.textSize = 0F
            averageLimitLine.lineColor = ContextCompat.getColor(lineChart.context, R.color.graph_yellow_color)

            yAxis.addLimitLine(averageLimitLine)

        }

        yAxis.setDrawGridLines(false)
        xAxis.setDrawGridLines(false)

        // Granularity 1 stops the y axis from labelling steps smaller than one unit when zoomed
        // in.
        yAxis.granularity = 1F

        // setDrawValues(false) hides point values, so the value text size, colour and formatter
        // set below only show if value drawing is turned on again.
        val winsSet = LineDataSet(wins, App.context().getString(
            R.string.my_bets_profit))
        winsSet.setDrawValues(false)
        winsSet.color = ContextCompat.getColor(lineChart.context, R.color.graph_green_line_color)
        winsSet.cubicIntensity = 0.2f
        winsSet.setDrawCircles(false)
        winsSet.setDrawCircleHole(false)
        winsSet.setValueTextSize(9f)
        winsSet.setValueTextColor(ContextCompat.getColor(lineChart.context, R.color.textColorPrimary))
        winsSet.setValueFormatter(CurrencyValueFormatter())
        winsSet.setDrawFilled(true)
        winsSet.enableDashedLine(10F, 5F, 0F)
        winsSet.fillColor = ContextCompat.getColor(lineChart.context, R.color.graph_green_color)

        val lossesSet = LineDataSet(losses, App.context().getString(
            R.string.my_bets_loss))
        lossesSet.setDrawValues(false)
        lossesSet.color = ContextCompat.getColor(lineChart.context, R.color.graph_red_color)
        lossesSet.cubicIntensity = 0.2f
        lossesSet.setDrawCircles(false)
        lossesSet.setDrawCircleHole(false)
        lossesSet.setValueTextSize(9f)
        lossesSet.setValueFormatter(CurrencyValueFormatter())
        lossesSet.setValueTextColor(ContextCompat.getColor(lineChart.context, R.color.textColorPrimary))
        lossesSet.enableDashedLine(10F, 5F, 0F)
        lossesSet.setDrawFilled(true)
        lossesSet.fillColor = ContextCompat.getColor(lineChart.context, R.color.graph_red_color)

        val dataSets: ArrayList<ILineDataSet> = ArrayList()
        // Sets are drawn in list order, so the profit set is painted over the loss set where their
        // fills overlap.
        dataSets.add(lossesSet)
        dataSets.add(winsSet)

        val lineData = LineData(dataSets)
        lineChart.data = lineData

        val legend = lineChart.legend
        val entries: MutableList<LegendEntry> = mutableListOf()
        // setCustom replaces the automatic legend, so the profit and loss sets get no entries of
        // their own; only the average line and the currency caption are listed.
        entries.add(LegendEntry(App.context().getString(R.string.my_bets_average), Legend.LegendForm.LINE, 8F, 6F, legend.dashPathEffect, ContextCompat.getColor(lineChart.context, R.color.graph_yellow_color)))
        val currencyString = App.context().getString(
            R.string.graphs_currency, currency)
        // Form EMPTY with zero size draws no shape, so this entry reads as a plain currency
        // caption under the average entry.
        entries.add(LegendEntry(currencyString, Legend.LegendForm.EMPTY, 0F, 0F, legend.dashPathEffect, ContextCompat.getColor(lineChart.context, R.color.graph_yellow_color)))
        legend.setCustom(entries)
        legend.form = Legend.LegendForm.LINE
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.formToTextSpace = 6F
        legend.formSize = 8F
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.setDrawInside(false)
        legend.textColor = ContextCompat.getColor(lineChart.context, R.color.textColorPrimary)
        legend.xEntrySpace = 7f
        legend.yEntrySpace = 7f
        legend.xOffset = 5F
        legend.yOffset = 0F
        // Without an attached context the chart is still drawn, only with no marker on touch.
        context?.let { ctx ->
            val marker = GraphMarkerView(ctx, R.layout.line_marker_view)
            marker.chartView = lineChart
            lineChart.marker = marker
            lineChart.setDrawMarkers(true)

        }
        // Extra offsets are left, top, right and bottom, adding 10 above the plot and 20 to its
        // right.
        lineChart.setExtraOffsets(5F, 10F, 20F, 0F)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.line_chart_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lineChart = view.findViewById(R.id.line_chart)
        // A missing currency is a hard failure: the elvis at the end throws
        // IllegalArgumentException, while missing chart data only leaves the chart empty.
        val currency = arguments?.getString("EXTRA_CURRENCY")

        currency?.let { cur ->
            val netProfitLoss =
                if ((arguments?.containsKey("EXTRA_LINE_CHART") == true) && (arguments != null)) {
                    arguments?.getParcelable<LineChart2>(
                        "EXTRA_LINE_CHART"
                    )
                } else {
                    null
                }

            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(true);
            lineChart.description.isEnabled = false
            lineChart.setPinchZoom(true)
            // axis
            val xAxis = lineChart.xAxis
            xAxis.enableGridDashedLine(10F, 10F, 0F)
            xAxis.setTextColor(ContextCompat.getColor(lineChart.context, R.color.textColorPrimary))
            // X labels are formatted from the entry indices set in populateChart.
            xAxis.valueFormatter = DateAxisFormatter(14)
            xAxis.setAvoidFirstLastClipping(true)

            val lftAxis = lineChart.axisLeft
            lftAxis.enableGridDashedLine(10F, 10F, 0F)
            lftAxis.setTextColor(ContextCompat.getColor(lineChart.context, R.color.textColorPrimary))

            val rightAxis = lineChart.axisRight
            rightAxis.enableGridDashedLine(10F, 10F, 0F)
            // The right axis is hidden, so only the left axis, which receives the average limit
            // line, shows values.
            rightAxis.isEnabled = false

            // Only the left axis is passed in, so the limit line, granularity and grid settings
            // apply to it alone.
            populateChart(
                netProfitLoss,
                xAxis,
                lftAxis,
                cur
            )
        } ?: throw IllegalArgumentException("Missing currency")

    }
}
