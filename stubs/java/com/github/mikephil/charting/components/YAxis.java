// Stand-in for MPAndroidChart's YAxis (MPAndroidChart is not served): a vertical axis, left or
// right of the data, with the room (percent of the range) left above and below the data.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT,
        RIGHT
    }

    private final AxisDependency mAxisDependency;
    protected float mSpacePercentTop = 10f;
    protected float mSpacePercentBottom = 10f;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public float getSpaceTop() {
        return mSpacePercentTop;
    }

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public float getSpaceBottom() {
        return mSpacePercentBottom;
    }

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }
}
