// Stand-in for MPAndroidChart's Legend (MPAndroidChart is not served): the data sets' colours and
// labels, drawn in a row below the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
