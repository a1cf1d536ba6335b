/* Stand-in for MPAndroidChart's BarData (not served by any registry): the x values and the set of a bar chart. */
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

/**
 * The bars of a bar chart; the x values label them.
 */
public class BarData extends ChartData<BarDataSet> {

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }
}
