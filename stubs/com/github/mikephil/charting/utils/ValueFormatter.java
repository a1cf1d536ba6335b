/* Stand-in for MPAndroidChart's ValueFormatter (not served by any registry): turns a value into the text a chart draws. */
package com.github.mikephil.charting.utils;

/**
 * Formats the values that a data set draws next to its entries.
 */
public interface ValueFormatter {

    String getFormattedValue(float value);
}
