/* Stand-in for MPAndroidChart's LineData (not served by any registry): the x values and lines of a line chart. */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The lines of a line chart, drawn against the x values.
 */
public class LineData extends ChartData<LineDataSet> {

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
