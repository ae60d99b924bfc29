/* Stand-in for MPAndroidChart (not served): a plain view/data class with only the members the app calls, holding what it is given; it draws no chart. */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public PieEntry(int value, String label) {
        this((float) value, label);
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
