/* Stand-in for MPAndroidChart's PieData (not served by any registry): the x values and the one set of a pie. */
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

/**
 * A pie has a single data set; the x values name its slices.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }
}
