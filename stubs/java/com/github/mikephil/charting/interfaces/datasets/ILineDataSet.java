// Stand-in for MPAndroidChart's ILineDataSet (MPAndroidChart is not served): what the renderer
// reads from a line's data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Declares no calcMinMax, unlike MPAndroidChart's ILineDataSet, so LineData recalculates only
 * LineDataSet instances.
 */
public interface ILineDataSet {
    String getLabel();

    boolean isVisible();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    int getColor();

    float getLineWidth();

    LineDataSet.Mode getMode();

    float getCubicIntensity();

    boolean isDrawCirclesEnabled();

    int getCircleColor();

    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    int getCircleHoleColor();

    float getCircleHoleRadius();

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    float getValueTextSize();

    ValueFormatter getValueFormatter();

    boolean isDrawFilledEnabled();

    int getFillColor();

    int getFillAlpha();
}
