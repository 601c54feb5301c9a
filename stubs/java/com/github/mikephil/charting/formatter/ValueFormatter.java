// Stand-in for MPAndroidChart's ValueFormatter (MPAndroidChart is not served): turns values into
// the texts of axis labels and point values; override what should read otherwise.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

public abstract class ValueFormatter {
    /** Whole numbers without decimals, others with one. */
    public String getFormattedValue(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(java.util.Locale.ROOT, "%.1f", value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getPointLabel(Entry entry) {
        return getFormattedValue(entry.getY());
    }
}
