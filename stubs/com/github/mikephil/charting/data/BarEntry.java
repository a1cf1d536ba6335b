/* Stand-in for MPAndroidChart's BarEntry (not served by any registry): a stacked bar entry. */
package com.github.mikephil.charting.data;

/**
 * A stacked bar: its value is the sum of the stack values, drawn one after the other.
 */
public class BarEntry extends Entry {

    private final float[] mVals;

    public BarEntry(float[] vals, int xIndex) {
        super(sum(vals), xIndex);
        mVals = vals;
    }

    public float[] getVals() {
        return mVals;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float val : vals) {
            sum += val;
        }
        return sum;
    }
}
