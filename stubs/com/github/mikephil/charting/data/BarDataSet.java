/* Stand-in for MPAndroidChart's BarDataSet (not served by any registry): the bars of a bar chart. */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * One bar per entry; stack part i of every bar gets colour i and stack label i.
 */
public class BarDataSet extends DataSet<BarEntry> {

    private String[] mStackLabels;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setStackLabels(String[] labels) {
        mStackLabels = labels;
    }

    public String[] getStackLabels() {
        return mStackLabels;
    }
}
