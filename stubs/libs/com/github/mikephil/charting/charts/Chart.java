/* Stand-in for MPAndroidChart (not served): a plain view/data class with only the members the app calls, holding what it is given; it draws no chart. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    private T data;
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private MarkerView marker;
    private boolean drawMarkers;
    private final float[] extraOffsets = new float[4];

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    /** Holds the data and computes the legend's entries from its data sets, as the chart does when given data. */
    public void setData(T data) {
        this.data = data;
        List<LegendEntry> entries = new ArrayList<>();
        if (data != null) {
            for (DataSet<?> set : data.getDataSets()) {
                List<Integer> colors = set.getColors();
                if (set.getEntryCount() > 0 && set.getEntryForIndex(0) instanceof PieEntry) {
                    for (int i = 0; i < set.getEntryCount(); i++) {
                        Entry entry = set.getEntryForIndex(i);
                        entries.add(new LegendEntry(((PieEntry) entry).getLabel(), legend.getForm(), legend.getFormSize(), 0f, null,
                                colors.isEmpty() ? 0 : colors.get(i % colors.size())));
                    }
                } else {
                    entries.add(new LegendEntry(set.getLabel(), legend.getForm(), legend.getFormSize(), 0f, null,
                            colors.isEmpty() ? 0 : colors.get(0)));
                }
            }
        }
        legend.setEntries(entries);
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public boolean isDrawMarkersEnabled() {
        return drawMarkers;
    }

    public void setDrawMarkers(boolean enabled) {
        this.drawMarkers = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }
}
