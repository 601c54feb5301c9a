// Stand-in for MPAndroidChart's LineChartRenderer (MPAndroidChart is not served): draws each
// visible data set as a line through its points scaled into the view port (straight, stepped or
// curved by its mode), the area below it when filled, a circle on each point, and the values.
// The x phase of the animator limits how many points are drawn, the y phase scales the heights.
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {
    protected final LineDataProvider mChart;
    protected final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /**
     * Empty: this renderer builds a new Path on each draw, where MPAndroidChart's sizes its point
     * buffers here.
     */
    @Override
    public void initBuffers() {
    }

    /** The point of an entry in the view, its y scaled by the animator's y phase. */
    protected PointF toPixels(Entry entry) {
        RectF content = mViewPortHandler.getContentRect();
        float xRange = mChart.getXChartMax() - mChart.getXChartMin();
        float yRange = mChart.getYChartMax() - mChart.getYChartMin();
        float x = xRange > 0 ? content.left + (entry.getX() - mChart.getXChartMin()) / xRange * content.width() : content.centerX();
        float y = yRange > 0 ? content.bottom - (entry.getY() * mAnimator.getPhaseY() - mChart.getYChartMin()) / yRange * content.height() : content.centerY();
        return new PointF(x, y);
    }

    /** How many of the set's points the animator's x phase lets through. */
    protected int drawnCount(ILineDataSet dataSet) {
        return (int) Math.ceil(dataSet.getEntryCount() * mAnimator.getPhaseX());
    }

    protected static float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void drawData(Canvas canvas) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (ILineDataSet dataSet : data.getDataSets()) {
            if (dataSet.isVisible() && dataSet.getEntryCount() > 0) {
                drawDataSet(canvas, dataSet);
            }
        }
    }

    protected void drawDataSet(Canvas canvas, ILineDataSet dataSet) {
        int count = drawnCount(dataSet);
        if (count < 1) {
            return;
        }
        Path line = new Path();
        PointF previous = toPixels(dataSet.getEntryForIndex(0));
        PointF first = previous;
        line.moveTo(previous.x, previous.y);
        for (int i = 1; i < count; i++) {
            PointF point = toPixels(dataSet.getEntryForIndex(i));
            switch (dataSet.getMode()) {
                case STEPPED:
                    line.lineTo(point.x, previous.y);
                    line.lineTo(point.x, point.y);
                    break;
                case HORIZONTAL_BEZIER: {
                    float middle = (previous.x + point.x) / 2f;
                    line.cubicTo(middle, previous.y, middle, point.y, point.x, point.y);
                    break;
                }
                case CUBIC_BEZIER: {
                    PointF before = i >= 2 ? toPixels(dataSet.getEntryForIndex(i - 2)) : previous;
                    PointF after = i + 1 < count ? toPixels(dataSet.getEntryForIndex(i + 1)) : point;
                    float intensity = dataSet.getCubicIntensity();
                    line.cubicTo(previous.x + (point.x - before.x) * intensity, previous.y + (point.y - before.y) * intensity,
                            point.x - (after.x - previous.x) * intensity, point.y - (after.y - previous.y) * intensity,
                            point.x, point.y);
                    break;
                }
                case LINEAR:
                default:
                    line.lineTo(point.x, point.y);
                    break;
            }
            previous = point;
        }

        // The fill always runs down to the content rectangle's bottom edge, where MPAndroidChart
        // fills to the line its fill formatter gives, which is zero when the data crosses zero.
        if (dataSet.isDrawFilledEnabled() && count > 1) {
            Path fill = new Path(line);
            float bottom = mViewPortHandler.contentBottom();
            fill.lineTo(previous.x, bottom);
            fill.lineTo(first.x, bottom);
            fill.close();
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(dataSet.getFillColor());
            mRenderPaint.setAlpha(dataSet.getFillAlpha());
            canvas.drawPath(fill, mRenderPaint);
        }

        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStrokeWidth(dp(dataSet.getLineWidth()));
        canvas.drawPath(line, mRenderPaint);
    }

    @Override
    public void drawValues(Canvas canvas) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (ILineDataSet dataSet : data.getDataSets()) {
            // Values are drawn whenever a set is visible and has them on; the chart's maximum
            // visible value count, which MPAndroidChart checks first, is not consulted.
            if (!dataSet.isVisible() || !dataSet.isDrawValuesEnabled()) {
                continue;
            }
            mValuePaint.setColor(dataSet.getValueTextColor());
            mValuePaint.setTextSize(dp(dataSet.getValueTextSize()));
            float lift = (dataSet.isDrawCirclesEnabled() ? dp(dataSet.getCircleRadius()) : 0) + dp(4);
            int count = drawnCount(dataSet);
            for (int i = 0; i < count; i++) {
                Entry entry = dataSet.getEntryForIndex(i);
                PointF point = toPixels(entry);
                canvas.drawText(dataSet.getValueFormatter().getPointLabel(entry), point.x, point.y - lift, mValuePaint);
            }
        }
    }

    @Override
    public void drawExtras(Canvas canvas) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        mCirclePaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet dataSet : data.getDataSets()) {
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled()) {
                continue;
            }
            int count = drawnCount(dataSet);
            for (int i = 0; i < count; i++) {
                PointF point = toPixels(dataSet.getEntryForIndex(i));
                mCirclePaint.setColor(dataSet.getCircleColor());
                canvas.drawCircle(point.x, point.y, dp(dataSet.getCircleRadius()), mCirclePaint);
                if (dataSet.isDrawCircleHoleEnabled() && dataSet.getCircleHoleRadius() < dataSet.getCircleRadius()) {
                    mCirclePaint.setColor(dataSet.getCircleHoleColor());
                    canvas.drawCircle(point.x, point.y, dp(dataSet.getCircleHoleRadius()), mCirclePaint);
                }
            }
        }
    }
}
