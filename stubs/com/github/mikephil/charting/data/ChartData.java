/* Stand-in for MPAndroidChart's ChartData (not served by any registry): the shared base of the chart data. */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The x values (labels) of a chart and the data sets drawn against them.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<String> mXVals;
    private final List<T> mDataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }
}
