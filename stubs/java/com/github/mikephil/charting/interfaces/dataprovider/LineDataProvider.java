// Stand-in for MPAndroidChart's LineDataProvider (MPAndroidChart is not served): what a line
// renderer asks its chart: the data and the value range the content rectangle shows.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    LineData getLineData();

    float getXChartMin();

    float getXChartMax();

    float getYChartMin();

    float getYChartMax();
}
