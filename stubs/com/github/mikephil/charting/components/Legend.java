/* Stand-in for MPAndroidChart's Legend (not served by any registry): whether a chart draws its legend. */
package com.github.mikephil.charting.components;

/**
 * The legend of a chart. The chart draws it below the data while it is enabled.
 */
public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
