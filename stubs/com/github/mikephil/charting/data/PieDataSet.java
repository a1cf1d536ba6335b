/* Stand-in for MPAndroidChart's PieDataSet (not served by any registry): the slices of a pie. */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * One slice per entry, in the set's colours.
 */
public class PieDataSet extends DataSet<Entry> {

    private float mSliceSpace = 0f;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** The gap between slices, in degrees. */
    public void setSliceSpace(float degrees) {
        mSliceSpace = degrees;
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    /** Only a highlighted slice is shifted, and the stand-in highlights nothing. */
    public void setSelectionShift(float shift) {
    }
}
