/* Stand-in for MPAndroidChart's Entry (not served by any registry): one value at an x index. */
package com.github.mikephil.charting.data;

/**
 * A value shown at the given x index of the chart's x values.
 */
public class Entry {

    private final float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
